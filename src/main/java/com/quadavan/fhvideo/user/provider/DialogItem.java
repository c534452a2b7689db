/*
 * Serializable holder for the single text that one dialog row shows.
 */
package com.quadavan.fhvideo.user.provider;

import java.io.Serializable;

public class DialogItem implements Serializable {

    public String value;
}

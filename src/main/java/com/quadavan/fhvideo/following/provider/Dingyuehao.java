/*
 * Serializable item holding a display title and a follow selection flag.
 */
package com.quadavan.fhvideo.following.provider;

import java.io.Serializable;

public class Dingyuehao implements Serializable{
    public String title;
    public boolean selected;
}

/*
 * Holds an int type and a Bundle of extras; with no constructor, these start as 0 and null.
 */
package com.quadavan.fhvideo.user.event;

import android.os.Bundle;

public class WeixinEvent {
    public int type;
    public Bundle extras;

}

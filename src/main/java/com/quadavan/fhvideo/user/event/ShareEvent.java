/*
 * Wraps one public int code, which is given to the constructor.
 */
package com.quadavan.fhvideo.user.event;

public class ShareEvent {
    public int code;

    public ShareEvent(int code) {
        this.code = code;
    }
}

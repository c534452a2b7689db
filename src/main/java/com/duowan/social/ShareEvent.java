package com.duowan.social;

/**
 * Outcome of a share: code 0 complete, -1 cancelled, 1 error. trace is the caller's data of a
 * completed share.
 */
public class ShareEvent {
    public int code;
    public Object trace;

    public ShareEvent(int code) {
        this.code = code;
    }
}

package com.duowan.social;

/**
 * Outcome of a WeChat share: 0 ok, -1 cancelled, 1 failed.
 */
public class ShareResultEvent {
    public int code;

    public ShareResultEvent(int code) {
        this.code = code;
    }
}

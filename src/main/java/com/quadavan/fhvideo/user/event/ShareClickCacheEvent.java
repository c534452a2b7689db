/*
 * Holds a single public long, mid, which is set at construction.
 */
package com.quadavan.fhvideo.user.event;

public class ShareClickCacheEvent {
    public long mid;

    public ShareClickCacheEvent(long mid) {
        this.mid = mid;
    }
}

/*
 * Event carrying the id of the comment being liked.
 */
package com.quadavan.fhvideo.comment.event;

public class ZanEvent {
    public long commentId;

    public ZanEvent(long commentId) {
        this.commentId = commentId;
    }
}

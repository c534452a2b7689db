/*
 * Event carrying only a reply id.
 */
package com.quadavan.fhvideo.comment.event;

public class AddReplyEvent {
    public long replyId;

}

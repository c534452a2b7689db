/*
 * Event carrying the ids and the hint text needed to start a reply.
 */
package com.quadavan.fhvideo.comment.event;

public class CreateReplyEvent {
    public long aid;
    public long replyUserId;
    public String replyHint;
    public long commentId;

    /**
     * commentId is the second argument and replyUserId the third, which differs from the order the
     * fields are declared in.
     */
    public CreateReplyEvent(long aid,long commentId,long replyUserId,String replyHint) {
        this.aid = aid;
        this.commentId = commentId;
        this.replyUserId = replyUserId;
        this.replyHint = replyHint;
    }
}

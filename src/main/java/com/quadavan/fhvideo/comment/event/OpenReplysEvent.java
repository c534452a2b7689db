/*
 * Event carrying the comment whose replies are to be opened.
 */
package com.quadavan.fhvideo.comment.event;

import com.quadavan.fhvideo.comment.db.remote.Comment;

public class OpenReplysEvent {
    public Comment comment;

    public OpenReplysEvent(Comment comment) {
        this.comment = comment;
    }
}

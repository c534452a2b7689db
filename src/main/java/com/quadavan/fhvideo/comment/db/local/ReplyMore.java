/*
 * Entity pairing a count of further replies with the comment they belong to.
 */
package com.quadavan.fhvideo.comment.db.local;

import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.library.BaseEntity;

public class ReplyMore extends BaseEntity {
    public int cnt;//更多回复数
    public Comment _comment;
}

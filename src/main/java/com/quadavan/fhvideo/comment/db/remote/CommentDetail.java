/*
 * Wrapper entity holding a single Comment.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.library.BaseEntity;

public class CommentDetail extends BaseEntity {

    public Comment comment;

}

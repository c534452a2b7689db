/*
 * Wrapper entity holding one VideoComment.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.library.BaseEntity;

public class VideoCommentDetail extends BaseEntity {

    public VideoComment comment;//影点

}

/*
 * Wrapper entity pairing one post with its list of comments.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.library.BaseEntity;

import java.util.List;

public class NoteDetail extends BaseEntity {

    public Note post;
    public List<Comment> comments;

}

/*
 * Comment entity with its author, text-and-picture content, creation time, reply and like counts,
 * and an inline list of replies; Reply and VideoComment extend it.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.library.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment extends BaseEntity {
    public long bid;
    public Account user;
    public String content;
    public Extend extend;
    public long createTime;

    public int replyCount;

    public int zanCount;

    public int isZan;

    public ArrayList<Reply> replies;

    public long _bId;

    /**
     * Static and Serializable, so an Extend can be created and serialized without an enclosing
     * Comment.
     */
    public static class Extend implements Serializable {
        public ArrayList<String> pics;
        public String text;
    }
 }

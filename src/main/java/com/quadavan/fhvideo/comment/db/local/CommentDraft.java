/*
 * ORMLite-mapped table row holding one saved draft text, keyed by a target id and one of the TYPE_
 * constants, with a creation time used to prune old drafts.
 */
package com.quadavan.fhvideo.comment.db.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CommentDraft")
public class CommentDraft {

    public static final int TYPE_VIDEO = 1;// 动态视频 type

    public static final int TYPE_BAR = 2;// 话题 type

    public static final int TYPE_USER = 3;// 发动态 type


    public static final int TYPE_COMMENT = 4;// 评论 type

    public static final int TYPE_REPLY = 5;// 回复 type

    /**
     * Generated by the database on insert, so new drafts leave id unset.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField
    public long targetId;

    @DatabaseField
    public long createTime;

    @DatabaseField
    public int type;

    @DatabaseField
    public String content;
}

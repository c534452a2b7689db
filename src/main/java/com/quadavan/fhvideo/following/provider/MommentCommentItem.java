/*
 * Comment record holding its author, creation time, content and the viewer's like data as ints.
 */
package com.quadavan.fhvideo.following.provider;

import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.library.BaseEntity;

public class MommentCommentItem extends BaseEntity {

    public Account user;
    public long createTime;
    public int isZan; //是否点赞
    public int zanCount; // 点赞数
    public String content;// 评论内容

}

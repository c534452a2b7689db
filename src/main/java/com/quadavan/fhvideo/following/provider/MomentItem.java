/*
 * Feed post record holding its author, creation time, type, like and comment figures and a liked
 * flag, plus an extension that adds text and a picture list to MainVideoItem's fields.
 */
package com.quadavan.fhvideo.following.provider;

import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.library.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MomentItem extends BaseEntity {

    public Account user;
    public long createTime;
    public int type;
    /** 点赞数目*/
    public int zanCount;
    /** 评论数目*/
    public int commentCount;
    /** 是否点赞*/
    public int isZan;
    public MomentExtend extend;
    public int bid;

    public class MomentExtend extends MainVideoItem implements Serializable {
       public String text;
       public ArrayList<String> pics;
    }
}

/*
 * Post entity with its author, text-and-picture content, optional topic info, linked film-point
 * info and counters; TaNote extends it.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.library.BaseEntity;

import java.util.List;

public class Note extends BaseEntity {

    public long barId; //话题ID
    public Account user; //用户信息
    public Extend extend;//内容
    public long createTime; //发表时间
    public int type;//#0是文本，1卡片
    public BarInfo barInfo;//话题信息 (可空)
    public int commentCount;
    public int zanCount;
    public int isZan;//是否已赞
    public int shareCount;//分享数
    public FilmCommentInfo filmCommentInfo;//影点信息

    public int _showYear;//界面显示需要

    /**
     * These nested classes are inner, not static, so each instance holds a reference to an
     * enclosing Note and can only be created through one.
     */
    public class Extend extends BaseEntity{
        public List<String> pics;//动态图片
        public String text;//文本内容
    }

    public class BarInfo extends BaseEntity{
        public long upId;//用户ID
        public String name;//话题名称
    }

    public class FilmCommentInfo extends BaseEntity{
        public long cid;//影点ID
        public String title;// 影点标题
    }
}

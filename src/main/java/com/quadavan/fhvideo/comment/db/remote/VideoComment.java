/*
 * Comment subtype for a work or film point, adding work, channel and article details; it
 * redeclares replies and extend with its own fields.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.library.BaseEntity;

import java.util.List;

public class VideoComment extends Comment {
    /**
     * This field hides Comment.replies, so code reading through a Comment reference sees the
     * parent's field, not this one.
     */
    public List<Reply> replies;
    public long aid;//作品ID
    public int uid;//用户ID

    public MainVideoItem commentary;//作品信息
    public long postId;//影点ID,为0影点，否则短评


    public long cid;//电影频道ID
    public String articleName;//(电影名称,articleCover（电影海报）)
    public String articleCover;
    public String commentaryTitle;//标题name

    /**
     * Likewise hides Comment.extend with this class's inner Extend type.
     */
    public VideoComment.Extend extend;//内容
    public int type;//#0是文本，1卡片

    public int _showYear;

    public class Extend extends BaseEntity {
        public List<String> pics;//动态图片
        public String text;//文本内容
    }

}

package com.quadavan.fhvideo.message.db.remote;

import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.library.BaseEntity;

/**
 * One reply or like received on the user's comment: cid is the comment, aid its video.
 */
public class MessageItem extends BaseEntity {
    public long cid;
    public long aid;
    public Account userHeadInfo;
    public long createTime;
    public String content;
    public String text;
}

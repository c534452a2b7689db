/*
 * A comment that also names the user being replied to and the comment it belongs to.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.fhvideo.video.db.remote.Account;

public class Reply extends Comment{

    public Account replyUser;
    public long commentId;//回复关联评论ID
}

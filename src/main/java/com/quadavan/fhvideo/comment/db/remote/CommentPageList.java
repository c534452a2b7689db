/*
 * One page of comments exposed through ResponseItems: the items are the comments, and timeline is
 * the cursor for the next page.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.CollectionUtil;

import java.util.List;

public class CommentPageList extends BaseEntity implements ResponseItems {
    public List<Comment> comments;
    public long timeline;

    public int next;

    @Override
    public List getItems() {
        return comments;
    }

    @Override
    public boolean hasMore() {
        // More pages exist only when this page is non-empty and next equals 1; an empty page stops
        // paging even if next is 1.
        return !CollectionUtil.isEmpty(comments) && next == 1;
    }

    @Override
    public String getMorePage() {
        // The cursor is sent back as a decimal string, so timeline 42 gives "42".
        return String.valueOf(timeline);
    }
}

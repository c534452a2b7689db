/*
 * One page of replies plus their parent comment, exposed through ResponseItems with timeline as
 * the cursor.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.CollectionUtil;

import java.util.List;

public class ReplyPageList extends BaseEntity implements ResponseItems  {
    public List<Reply> replies;
    public Comment comment;

    public long timeline;
    public int next;

    @Override
    public List getItems() {
        return replies;
    }

    @Override
    public boolean hasMore() {
        // More pages exist only when this page is non-empty and next equals 1; an empty page stops
        // paging even if next is 1.
        return !CollectionUtil.isEmpty(replies) && next == 1;
    }

    @Override
    public String getMorePage() {
        return String.valueOf(timeline);
    }
}

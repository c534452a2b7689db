/*
 * One page of posts exposed through ResponseItems, with timeline as the next-page cursor.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.CollectionUtil;

import java.util.List;

public class NotePageList extends BaseEntity implements ResponseItems  {
    public List<Note> posts;
    public long timeline;

    public int next;

    @Override
    public List getItems() {
        return posts;
    }

    @Override
    public boolean hasMore() {
        // More pages exist only when this page is non-empty and next equals 1; an empty page stops
        // paging even if next is 1.
        return !CollectionUtil.isEmpty(posts) && next == 1;
    }

    @Override
    public String getMorePage() {
        return String.valueOf(timeline);
    }
}

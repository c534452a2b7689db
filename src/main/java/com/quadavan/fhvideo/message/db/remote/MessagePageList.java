package com.quadavan.fhvideo.message.db.remote;

import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;

import java.util.List;

public class MessagePageList extends BaseEntity implements ResponseItems<MessageItem> {
    public List<MessageItem> messages;
    public long timeline;

    public int next;

    /**
     * Likes received; MessageFragment shows a summary row when it is above 0.
     */
    public int zanCount;

    @Override
    public List<MessageItem> getItems() {
        return messages;
    }

    @Override
    public boolean hasMore() {
        // Paging continues only when messages is non-empty and next is 1.
        return messages != null && !messages.isEmpty() && next == 1;
    }

    @Override
    public String getMorePage() {
        return String.valueOf(timeline);
    }
}

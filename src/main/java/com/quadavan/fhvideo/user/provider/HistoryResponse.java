/*
 * Page of history videos for paged loading: articles is the item list, next equal to 1 means more
 * follow, and timeline becomes the next cursor.
 */
package com.quadavan.fhvideo.user.provider;

import com.quadavan.library.net.response.ResponseItems;

import java.util.ArrayList;
import java.util.List;

public class HistoryResponse implements ResponseItems {

    ArrayList<History> articles;

    public int next;

    public long timeline;

    @Override
    public List getItems() {
        return articles;
    }

    @Override
    public boolean hasMore() {
        return next == 1;
    }

    @Override
    public String getMorePage() {
        return String.valueOf(timeline);
    }
}

/*
 * Page of MainVideoItem results that supplies the list library's paging calls. The items are the
 * articles list, and there is always another page. The next-page key is the timeline value as a
 * string.
 */
package com.quadavan.fhvideo.video.db.remote;

import android.os.SystemClock;

import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;

import java.util.List;

public class MainVideoList extends BaseEntity implements ResponseItems {

    public int next;

    public long timeline;

    public List<MainVideoItem> articles;

    @Override
    public List<MainVideoItem> getItems() {
        return articles;
    }

    @Override
    public boolean hasMore() {
        // Always true, so getMorePage never reaches its "0" branch.
        return true;
    }

    @Override
    public String getMorePage() {
        if (hasMore()) {
            return String.valueOf(getTimeline());
        } else {
            return "0";
        }
    }

    /**
     * When timeline is 0 it is replaced with the time since boot and stored, so later calls on
     * this object return the same key.
     */
    long getTimeline() {
        if (timeline == 0) {
            timeline = SystemClock.uptimeMillis();
        }
        return timeline;
    }

}

/*
 * Page of VRecommendVideo results for the list library. It matches MainVideoList: there is always
 * another page, and the key is the timeline.
 */
package com.quadavan.fhvideo.video.db.remote;

import android.os.SystemClock;

import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;

import java.util.List;

public class RecommendVideoList extends BaseEntity  implements ResponseItems {

    public int next;
    public long timeline;
    public List<VRecommendVideo> articles;


    @Override
    public List<VRecommendVideo> getItems() {
        return articles;
    }

    @Override
    public boolean hasMore() {
        // Always true, so the "0" branch in getMorePage is never taken.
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
     * A timeline of 0 is replaced once with the time since boot and kept, so repeated calls on
     * this object give the same key.
     */
    long getTimeline() {
        if (timeline == 0) {
            timeline = SystemClock.uptimeMillis();
        }
        return timeline;
    }

}

/*
 * Holds a video's list of VideoUrlInfo entries, each with a definition label, URLs and an
 * isDefault flag. currentIndex selects which entry the current-URL getters read. getDefaultIndex
 * chooses the entry marked default.
 */
package com.quadavan.fhvideo.video.db.remote;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoInfoModel implements Serializable {
    public ArrayList<VideoUrlInfo> videoUrls;
    public float len;
    public int height;
    public int width;
    public long vid;
    /**
     * Index into videoUrls read by getCurrentVideoInfo and getCurrentVideoUrls, so it must stay
     * below videoUrls.size().
     */
    public int currentIndex = 0;

    /**
     * Returns the first index whose isDefault equals 1. For three entries flagged 0, 1, 1 it
     * returns 1. It returns 0 when the list is null, empty or has no flagged entry.
     */
    public int getDefaultIndex() {
        if (videoUrls == null || videoUrls.size() <= 0) {
            return 0;
        } else {
            for (int i = 0 ; i < videoUrls.size() ; i++) {
                VideoUrlInfo videoUrlInfo = videoUrls.get(i);
                if (videoUrlInfo.isDefault == 1) {
                    return i;
                }
            }
        }
        return 0;
    }

    public String getDefaultUrl() {
        int index = getDefaultIndex();
        // Returns the first URL of the default entry, which requires videoUrls and that entry's
        // urls to be non-empty.
        return videoUrls.get(index).urls.get(0);
    }

    public VideoUrlInfo getCurrentVideoInfo() {
        // Null or empty videoUrls gives null; otherwise the entry at currentIndex is returned.
        return videoUrls != null && videoUrls.size() != 0 ? videoUrls.get(currentIndex) : null;
    }

    public ArrayList<String> getCurrentVideoUrls() {
        // Same check as getCurrentVideoInfo, but returns that entry's URL list.
        return videoUrls != null && videoUrls.size() != 0 ? videoUrls.get(currentIndex).urls : null;
    }


    /**
     * Non-static inner class, so each entry holds a reference to its VideoInfoModel.
     */
    public class VideoUrlInfo implements Serializable {
        public String definition;
        public ArrayList<String> urls;
        public int isDefault;
    }
}

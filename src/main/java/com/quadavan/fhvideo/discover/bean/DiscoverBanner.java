/*
 * Holds one banner entry of the discover page. The type field takes one of the three TYPE_ codes,
 * and fantasy carries the video whose default URL decides banner equality.
 */
package com.quadavan.fhvideo.discover.bean;

import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.library.BaseEntity;

public class DiscoverBanner extends BaseEntity {
    public static final int TYPE_VIDEO = 1; //视频
    public static final int TYPE_H5_URL = 2; //H5URI
    public static final int TYPE_APP_ACTIVITY = 3;  //app内部活动地址

    public String title;
    public long modelId;
    public int score;
    public String cover;
    public int type;
    public String uri;
    public long channelId;
    public long tid;

    public MainVideoItem fantasy;


    /**
     * Two banners are equal when their video URLs match, so banners with no video all return the
     * empty string and equal one another.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DiscoverBanner) {
            DiscoverBanner banner = (DiscoverBanner) o;
            return getVideoUrl().equals(banner.getVideoUrl());
        }
        return false;
    }

    public String getVideoUrl() {
        if (fantasy != null && fantasy.video != null) {
            return fantasy.video.getDefaultUrl();
        }
        return "";
    }
}

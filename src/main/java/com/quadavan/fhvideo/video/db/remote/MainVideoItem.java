/*
 * One video entry in a list, with cover images, counters, its Account and a nested VideoInfoModel.
 * Helper methods pick a cover and a download URL from those fields.
 */
package com.quadavan.fhvideo.video.db.remote;

import android.text.TextUtils;

import com.quadavan.library.BaseEntity;

public class MainVideoItem extends BaseEntity {
    public String cover;
    public String gifCover;
    public int favoriteCount;
    public String title;
    public int playCount;
    public int commentCount;
    public Account user;
    public VideoInfoModel video;
    public int isFavorite;
    public int followType;
    public int width;
    public int height;
    public long createTime;
    public int len;
    public long vid;
    public int _lrRela;
    public long _dbOrderVal;
    public int audit;

    /**
     * Returns false here; VRecommendVideo overrides it to return true.
     */
    public boolean canDislike() {
        return false;
    }

    public String getGoodCover() {
        // Every third item prefers the animated cover
        if (id % 3 == 0) {
            // With id 6 this returns gifCover if it is non-empty, else cover.
            return TextUtils.isEmpty(gifCover) ? cover : gifCover;
        } else {
            // With id 7 this returns cover if it is non-empty, else gifCover, which may itself be
            // null.
            return TextUtils.isEmpty(cover) ? gifCover : cover;
        }
    }

    public String getDownloadUrl() {
        if (video != null && video.videoUrls != null && !video.videoUrls.isEmpty()) {
            // Takes the last entry in videoUrls and returns the first URL in that entry's list.
            return video.videoUrls.get(video.videoUrls.size() - 1).urls.get(0);
        }
        return null;
    }
}

/*
 * Detail counters and flags for one video, plus the MainVideoItem they belong to.
 */
package com.quadavan.fhvideo.video.db.remote;

import com.quadavan.library.BaseEntity;

public class VideoDetail extends BaseEntity {
    public MainVideoItem articleDetail;
    public int zanCount;
    public int isZan;
    public int badCount;
    public int isBad;
    public int isFavorite;
    public int favoriteCount;
    public int commentCount;
    public int followType;
    public long vid;
    public long articleId;
}

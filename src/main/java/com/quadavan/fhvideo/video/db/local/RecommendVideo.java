/*
 * ORMLite row for one cached recommended video, with the user fields prefixed a_ and the full
 * video model stored as JSON.
 */
package com.quadavan.fhvideo.video.db.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 推荐视频表
 */
@DatabaseTable(tableName = "RecommendVideo")
public class RecommendVideo {

    /**
     * The primary key comes from the remote id and is not generated, so storing the same id again
     * replaces the row.
     */
    @DatabaseField(id = true)
    public long id  ;
    /**
     * Sort key for paging and trimming; larger values come first in getVideos.
     */
    @DatabaseField
    public long orderVal  ;

    @DatabaseField
    public long videoId  ;
    @DatabaseField
    public String title;
    @DatabaseField
    public String cover;
    @DatabaseField
    public String gifCover;
    @DatabaseField
    public int width;
    @DatabaseField
    public int height;
    @DatabaseField
    public int len;
    @DatabaseField
    public int playCount;
    @DatabaseField
    public long createTime;

    @DatabaseField
    public long a_uid;
    @DatabaseField
    public String a_img;
    @DatabaseField
    public String a_name;
    @DatabaseField
    public long a_id;


    /**
     * JSON of a VideoInfoModel, or null if serialization failed.
     */
    @DatabaseField
    public String videoInfoStr;


}

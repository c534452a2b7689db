/*
 * ORMLite row for one downloaded video, found by filePath and carrying its download state and byte
 * progress.
 */
package com.quadavan.fhvideo.video.db.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "DownloadVideo")
public class DownloadVideo implements Serializable {

    /**
     * Generated by the database when the row is created.
     */
    @DatabaseField(generatedId = true, unique = true)
    public long id;
    @DatabaseField
    public long mid;
    @DatabaseField
    public long uid;
    @DatabaseField
    public int downloadState;
    @DatabaseField
    public String cover;
    @DatabaseField
    public String avatar;
    @DatabaseField
    public String nick;
    @DatabaseField
    public String title;
    @DatabaseField
    public String url;
    @DatabaseField
    public String filePath;
    /**
     * fileSize and currentSize are written together by updateByFilePath as download progress.
     */
    @DatabaseField
    public long fileSize;
    @DatabaseField
    public long currentSize ;

    /**
     * Has no DatabaseField, so it is not stored.
     */
    public boolean selected ;
}

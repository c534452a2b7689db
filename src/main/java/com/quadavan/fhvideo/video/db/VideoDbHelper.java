/*
 * Opens video.db at version 1 and, on first creation, makes the DownloadVideo and RecommendVideo
 * tables. Because onCreate runs only when the file is new, a table that failed to create is not
 * retried on later opens.
 */
package com.quadavan.fhvideo.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.db.local.RecommendVideo;

import java.sql.SQLException;

/**
 * The video database: the DownloadVideo table of DownloadDbUtils and the RecommendVideo cache of
 * VideoDbUtils.
 */
public class VideoDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "video.db";
    /**
     * A higher number sends existing databases to onUpgrade, which makes no schema change.
     */
    private static final int DATABASE_VERSION = 1;

    public VideoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DownloadVideo.class);
            TableUtils.createTable(connectionSource, RecommendVideo.class);
        } catch (SQLException e) {
            Log.e("VideoDbHelper", "Could not create tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}

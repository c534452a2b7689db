/*
 * Opens message.db at schema version 1 and builds the Group and Message tables the first time the
 * file is created. Table creation errors are logged, not thrown, so the helper still opens with
 * whatever tables were made.
 */
package com.quadavan.fhvideo.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadavan.fhvideo.message.db.local.Group;
import com.quadavan.fhvideo.message.db.local.Message;

import java.sql.SQLException;

/**
 * The private-message database: one Group row per conversation partner and its Message rows.
 * MessageClient gets it through OpenHelperManager.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "message.db";
    /**
     * A higher number routes existing databases to onUpgrade, which leaves their tables as they
     * are.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Each table is made in its own call, so if the second throws, the Group table stays
            // created and the error is only logged.
            TableUtils.createTable(connectionSource, Group.class);
            TableUtils.createTable(connectionSource, Message.class);
        } catch (SQLException e) {
            Log.e("DatabaseHelper", "Could not create tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}

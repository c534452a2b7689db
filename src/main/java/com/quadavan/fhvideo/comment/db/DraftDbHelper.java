/*
 * Opens the SQLite file draft.db through ORMLite and creates the CommentDraft table when the file
 * is first made. Later opens at schema version 1 leave the schema unchanged.
 */
package com.quadavan.fhvideo.comment.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadavan.fhvideo.comment.db.local.CommentDraft;

import java.sql.SQLException;

/**
 * The draft database behind DraftDbUtils; it holds the CommentDraft table.
 */
public class DraftDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "draft.db";
    /**
     * Raising this number makes the open helper call onUpgrade on existing installs, and onUpgrade
     * leaves the schema as it is.
     */
    private static final int DATABASE_VERSION = 1;

    public DraftDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure here is logged and not rethrown, so the database still opens.
            TableUtils.createTable(connectionSource, CommentDraft.class);
        } catch (SQLException e) {
            Log.e("DraftDbHelper", "Could not create table", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}

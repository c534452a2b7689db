/*
 * Thin wrapper over an ORMLite Dao for Message rows. Reads hand back the raw query builder and
 * equality lookups, leaving SQLException to the caller. The three write methods catch SQLException
 * and only log it, so a caller cannot tell a failed write from a successful one.
 */
package com.quadavan.fhvideo.message.db;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quadavan.fhvideo.message.db.local.Message;

import java.sql.SQLException;
import java.util.List;

/**
 * Stored messages. Queries throw like the ORMLite Dao; writes log failures instead of throwing.
 */
public class MessageDao {

    private static final String TAG = "MessageDao";

    private final Dao<Message, Long> dao;

    public MessageDao(Dao<Message, Long> dao) {
        this.dao = dao;
    }

    public QueryBuilder<Message, Long> queryBuilder() {
        return dao.queryBuilder();
    }

    public List<Message> queryForEq(String columnName, Object value) throws SQLException {
        return dao.queryForEq(columnName, value);
    }

    public void create(Message message) {
        try {
            dao.create(message);
        } catch (SQLException e) {
            Log.e(TAG, "create", e);
        }
    }

    public void update(Message message) {
        try {
            dao.update(message);
        } catch (SQLException e) {
            Log.e(TAG, "update", e);
        }
    }

    /**
     * ORMLite decides by id: a new Message, whose generated id is still 0, is inserted; one loaded
     * from the table is updated.
     */
    public void createOrUpdate(Message message) {
        try {
            dao.createOrUpdate(message);
        } catch (SQLException e) {
            Log.e(TAG, "createOrUpdate", e);
        }
    }
}

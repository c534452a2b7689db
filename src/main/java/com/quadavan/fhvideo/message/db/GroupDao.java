package com.quadavan.fhvideo.message.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.quadavan.fhvideo.message.db.local.Group;

import java.sql.SQLException;
import java.util.List;

/**
 * Conversations keyed by the partner's uid. Writes log failures instead of throwing.
 */
public class GroupDao {

    private static final String TAG = "GroupDao";

    private final Dao<Group, Long> dao;

    public GroupDao(Dao<Group, Long> dao) {
        this.dao = dao;
    }

    /**
     * Returns the stored group for uid, or inserts one with only groupId set. Name and icon stay
     * empty until the caller fills them in.
     */
    public synchronized Group createGroup(Context context, String uid) {
        try {
            List<Group> list = dao.queryForEq("group_id", uid);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (SQLException e) {
            Log.e(TAG, "createGroup " + uid, e);
        }
        Group group = new Group();
        group.groupId = uid;
        createOrUpdate(group);
        return group;
    }

    public void update(Group group) {
        try {
            dao.update(group);
        } catch (SQLException e) {
            Log.e(TAG, "update", e);
        }
    }

    public void createOrUpdate(Group group) {
        try {
            dao.createOrUpdate(group);
        } catch (SQLException e) {
            Log.e(TAG, "createOrUpdate", e);
        }
    }
}

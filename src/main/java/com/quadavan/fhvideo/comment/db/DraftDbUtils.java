/*
 * Keeps comment drafts in an ORMLite table of CommentDraft rows, with at most one draft per pair
 * of targetId and type, and trims the table to the eight newest rows on construction. The
 * constructor gets the DAO from DraftDbHelper and then calls tryClear; getDraft, setDraft and
 * clearDraft all use that same DAO. setDraft deletes the matching row before inserting a new one,
 * so getDraft finds the single current draft. Every method catches Throwable and only logs it, so
 * failures show up in the log and getDraft returns null.
 */
package com.quadavan.fhvideo.comment.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quadavan.fhvideo.comment.db.local.CommentDraft;

import java.util.List;

public class DraftDbUtils {

    String TAG = "DraftDbUtils";

    public Dao<CommentDraft, Integer> dao = null;

    public DraftDbUtils(Context context){
        if (dao == null) {
            DraftDbHelper dbHelper = new DraftDbHelper(context);
            try {
                dao = dbHelper.getDao(CommentDraft.class);
                tryClear();
            } catch (Throwable tr) {
                Log.e(TAG, "", tr);
            }
        }
    }

    public void tryClear(){
        try {
            long count = dao.countOf();
            // Example: with 11 rows, delete is 3 and the three oldest rows go; with 8 or fewer
            // rows, nothing is deleted.
            long delete = count - 8;// 只保留最近保存的8条数据
            if (delete > 0) {
                // Ascending createTime order puts the oldest drafts first, so the limit picks
                // exactly the surplus oldest rows.
                List<CommentDraft> deleteList = dao.queryBuilder().limit(delete).orderBy("createTime", true).query();
                if (deleteList != null) {
                    dao.delete(deleteList);
                }
            }
        } catch (Throwable tr) {
            Log.e(TAG, "", tr);
        }
    }


    public CommentDraft getDraft(long targetId, int type) {
        CommentDraft draft = null;
        try {

            // Yields the first row matching both keys, or null when none matches or the query
            // throws.
            draft = dao.queryBuilder().where().eq("targetId", targetId).and().eq("type", type).queryForFirst();

        } catch (Throwable tr) {
            Log.e(TAG, "", tr);
        }
        return draft;
    }

    public void setDraft(long targetId, int type, String content) {

        try {
            // Removing the previous draft for this pair first keeps at most one row per targetId
            // and type.
            clearDraft(targetId, type);

            CommentDraft draft = new CommentDraft();
            draft.targetId = targetId;
            // This timestamp is what tryClear orders by when dropping old drafts.
            draft.createTime = System.currentTimeMillis();

            draft.type = type;
            draft.content = content;

            dao.create(draft);
        } catch (Throwable tr) {
            Log.e(TAG, "", tr);
        }
    }


    public void clearDraft(long targetId, int type) {
        try {
            DeleteBuilder<CommentDraft, Integer> builder = dao.deleteBuilder();
            builder.where().eq("targetId", targetId).and().eq("type", type);
            builder.delete();
        } catch (Throwable tr) {
            Log.e(TAG, "", tr);
        }

    }

}

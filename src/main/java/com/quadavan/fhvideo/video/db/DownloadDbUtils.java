/*
 * Wraps an ORMLite DAO over the DownloadVideo table and finds rows by filePath rather than id.
 * createOrUpdate records a download, the updateByFilePath overloads write progress or state onto
 * the matching row, and the query methods list all, finished or unfinished downloads. Every method
 * catches any Throwable and only logs it, so a failed write is silent and a failed query returns
 * null. If getDao throws in the constructor, downloadDao stays null and each later call fails
 * inside its own try and is logged.
 */
package com.quadavan.fhvideo.video.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quadavan.fhvideo.user.provider.DownloadState;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;

import java.util.Iterator;
import java.util.List;

public class DownloadDbUtils {
    String TAG = "DownloadDbUtils";
    /**
     * Stays null when getDao throws; it is public, so callers can reach the DAO directly.
     */
    public Dao<DownloadVideo, Integer> downloadDao = null;

    public DownloadDbUtils(Context context) {
        if (downloadDao == null) {
            VideoDbHelper db = new VideoDbHelper(context);
            try {
                downloadDao = db.getDao(DownloadVideo.class);
            } catch (Throwable ex) {
                Log.e(TAG, "", ex);
            }
        }
    }

    public void deleteAll() {
        try {
            DeleteBuilder<DownloadVideo, Integer> deleteBuilder = downloadDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    public void createOrUpdate(DownloadVideo video) {
        try {
            // Looks up by filePath; if several rows share a path, only the first one returned is
            // touched.
            List<DownloadVideo> list = downloadDao.queryForEq("filePath", video.filePath);
            if (list == null || list.isEmpty()) {
                //不存在，创建
                downloadDao.create(video);
            } else {
                //更新已存在
                DownloadVideo dv = list.get(0);
                // Copies only the display fields, so downloadState, fileSize, currentSize and uid
                // of the existing row are kept and re-adding a download keeps its progress.
                dv.cover = video.cover;
                dv.title = video.title;
                dv.mid = video.mid;
                dv.url = video.url;
                dv.filePath = video.filePath;
                dv.avatar = video.avatar;
                dv.nick = video.nick;
                downloadDao.update(dv);
            }

        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    public void updateByFilePath(String filePath, long fileSize, long current) {
        try {
            List<DownloadVideo> list = downloadDao.queryForEq("filePath", filePath);
            // No row for the path means nothing is written; progress is never stored for a file
            // that was not recorded first.
            if (list == null || list.isEmpty()) {
                //不存在，略过
            } else {
                //更新已存在
                DownloadVideo dv = list.get(0);
                dv.fileSize = fileSize;
                dv.currentSize = current;
                // The fetched row already carries its generated id, so createOrUpdate writes it
                // back as an update.
                downloadDao.createOrUpdate(dv);
            }

        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    public void updateByFilePath(String filePath, int downloadState) {
        try {
            List<DownloadVideo> list = downloadDao.queryForEq("filePath", filePath);
            if (list == null || list.isEmpty()) {
                //不存在，略过
            } else {
                //更新已存在
                DownloadVideo dv = list.get(0);
                dv.downloadState = downloadState;
                downloadDao.createOrUpdate(dv);
            }

        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    public void delete(DownloadVideo video) {
        try {
            downloadDao.delete(video);
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }


    }

    public List<DownloadVideo> queryAll() {
        List<DownloadVideo> list = null;
        try {
            list = downloadDao.queryForAll();
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
        // Null when the query fails, an empty list when the table is empty.
        return list;
    }

    public List<DownloadVideo> queryAllComplete() {
        List<DownloadVideo> list = null;
        try {
            list = downloadDao.queryForEq("downloadState", DownloadState.STATE_COMPLETE);
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
        return list;
    }

    public List<DownloadVideo> queryAllNoComplete() {
        // Filters in memory: every row is loaded, rows whose state equals STATE_COMPLETE are
        // removed, and that same list is returned, or null if the load failed.
        List<DownloadVideo> list = queryAll();
        if(list != null && !list.isEmpty()){
            Iterator<DownloadVideo> iterator = list.iterator();
            while (iterator.hasNext()) {
                DownloadVideo video = iterator.next();
                if(video.downloadState == DownloadState.STATE_COMPLETE){
                    iterator.remove();
                }
            }
        }
        return list;
    }
}

/*
 * Caches recommended videos in the RecommendVideo table and pages through them by a numeric sort
 * key, orderVal. addTop and addBottom give incoming VRecommendVideo items orderVal values above or
 * below the stored rows. createOrUpdateVList converts those items to rows and stores them.
 * getVideos reads them back ten at a time in descending orderVal, using the pageLine field as a
 * cursor that each non-empty read moves down. tryClear trims the table by dropping the lowest
 * orderVal rows, and failures are logged, not rethrown.
 */
package com.quadavan.fhvideo.video.db;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quadavan.fhvideo.video.db.local.RecommendVideo;
import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.db.remote.VRecommendVideo;
import com.quadavan.fhvideo.video.db.remote.VideoInfoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoDbUtils {

    String TAG = "VideoDbUtils";
    public Dao<RecommendVideo, Integer> videoDao = null;

    public VideoDbUtils(Context context) {
        if (videoDao == null) {
            VideoDbHelper db = new VideoDbHelper(context);
            try {
                videoDao = db.getDao(RecommendVideo.class);
            } catch (Throwable ex) {
                Log.e(TAG, "", ex);
            }
        }
    }

    public void deleteAll() {
        try {
            DeleteBuilder<RecommendVideo, Integer> deleteBuilder = videoDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    public void tryClear() {
        try {
            long count = videoDao.countOf();
            // Keeps at most 128 rows: with 150 rows the excess is 22, and the 22 rows with the
            // smallest orderVal are deleted; with 128 or fewer nothing happens.
            long excess = count - 128L;
            if (excess > 0) {
                List<RecommendVideo> dellist = videoDao.queryBuilder().limit(excess).orderBy("orderVal", true).query();
                if (dellist != null) {
                    videoDao.delete(dellist);
                }
            }
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    public void createOrUpdateList(List<RecommendVideo> videos) {
        try {
            // One try wraps the whole loop, so a failing item stops the rest of the list from
            // being stored.
            for (RecommendVideo video : videos) {
                videoDao.createOrUpdate(video);
            }
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    public void deleteItem(long id) {
        try {
            DeleteBuilder<RecommendVideo, Integer> deleteBuilder = videoDao.deleteBuilder();
            // Matches the id column, which is the table's primary key.
            deleteBuilder.where().eq("id", id);
            deleteBuilder.delete();
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    public void createOrUpdateVList(List<VRecommendVideo> list) {
        List<RecommendVideo> listsBeans = new ArrayList<>();
        for (VRecommendVideo videoItemRet : list) {
            RecommendVideo video = new RecommendVideo();
            video.id = videoItemRet.id;
            video.videoId = videoItemRet.vid;
            video.cover = videoItemRet.cover;
            video.createTime = videoItemRet.createTime;
            video.gifCover = videoItemRet.gifCover;
            video.height = videoItemRet.height;
            video.len = videoItemRet.len;
            video.playCount = videoItemRet.playCount;
            video.title = videoItemRet.title;
            video.width = videoItemRet.width;
            try {
                // The nested video model is kept as a JSON string; if serialization throws,
                // videoInfoStr stays null and the row is still stored.
                video.videoInfoStr = new Gson().toJson(videoItemRet.video);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Without a user, the a_ fields keep their defaults: null strings and zero ids.
            if (videoItemRet.user != null) {
                video.a_img = videoItemRet.user.head;
                video.a_name = videoItemRet.user.nick;
                video.a_id = videoItemRet.user.id;
                video.a_uid = 0;
            }

            video.orderVal = videoItemRet._dbOrderVal;
            listsBeans.add(video);
        }
        createOrUpdateList(listsBeans);
    }

    public void addTop(List<VRecommendVideo> list) {

        if (list != null && !list.isEmpty()) {
            long time = System.currentTimeMillis();

            for (VRecommendVideo obj : list) {
                // Post-decrement keeps list order in descending orderVal: at time 5000, three
                // items get 5000, 4999 and 4998.
                obj._dbOrderVal = time--;
            }
            createOrUpdateVList(list);
        }

    }

    public void addBottom(List<VRecommendVideo> list) {
        if (list != null && !list.isEmpty()) {
            try {
                long time = System.currentTimeMillis();
                // Ascending order with limit 1 fetches the row with the smallest orderVal; new
                // items go below it, or below the current time if the table is empty.
                List<RecommendVideo> mlist = videoDao.queryBuilder().limit(1L).orderBy("orderVal", true).query();
                if (mlist.size() == 1) {
                    time = mlist.get(0).orderVal;
                }
                for (VRecommendVideo obj : list) {
                    // Pre-decrement: if the smallest stored orderVal is 1000, three items get 999,
                    // 998 and 997.
                    obj._dbOrderVal = --time;
                }

                if (!list.isEmpty()) {
                    // Moves the cursor to the last value assigned, 997 in that example.
                    this.pageLine = list.get(list.size() - 1)._dbOrderVal;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            createOrUpdateVList(list);
        }

    }

    public int getCount() {
        int count = 0;
        try {
            count = (int) videoDao.countOf();
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
        return count;
    }

    /**
     * Paging cursor: getVideos returns only rows whose orderVal is strictly below it. It starts at
     * this object's creation time.
     */
    long pageLine = System.currentTimeMillis();

    public List<VRecommendVideo> getVideos() {
        List<VRecommendVideo> lists = new ArrayList<VRecommendVideo>();
        try {
            // Next page: the ten largest orderVal values under pageLine, in descending order.
            List<RecommendVideo> dblist = videoDao.queryBuilder().limit(10L).
                    orderBy("orderVal", false).
                    where().
                            lt("orderVal", pageLine).
                            query();
            if (dblist != null && !dblist.isEmpty()) {
                long order = 0;
                for (RecommendVideo video : dblist) {
                    VRecommendVideo videoItemRet = new VRecommendVideo();
                    videoItemRet.vid = video.videoId;
                    videoItemRet.id = video.id;
                    videoItemRet.cover = video.cover;
                    videoItemRet.createTime = video.createTime;
                    videoItemRet.gifCover = video.gifCover;
                    videoItemRet.height = video.height;
                    videoItemRet.len = video.len;
                    videoItemRet.playCount = video.playCount;
                    videoItemRet.title = video.title;
                    videoItemRet.width = video.width;
                    // The user fields are always wrapped in a new Account, even when the stored
                    // row had none.
                    videoItemRet.user = new Account();
                    videoItemRet.user.head = video.a_img;
                    videoItemRet.user.nick = video.a_name;
                    videoItemRet.user.id = video.a_id;
                    videoItemRet._dbOrderVal = video.orderVal;
                    try {
                        videoItemRet.video = new Gson().fromJson(video.videoInfoStr, VideoInfoModel.class);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    order = video.orderVal;
                    lists.add(videoItemRet);
                }
                // The cursor moves to the smallest orderVal just returned, so the next call
                // continues below it; for example, rows 900 down to 891 leave pageLine at 891. An
                // empty result leaves it unchanged.
                pageLine = order;
            }

        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
        // Never null: the list is empty when no rows match or the query fails.
        return lists;

    }
}

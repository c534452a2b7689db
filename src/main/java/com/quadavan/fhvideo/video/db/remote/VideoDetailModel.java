/*
 * Serializable detail counters for a video, plus a list of barrages that each carry a user,
 * content and two timestamps.
 */
package com.quadavan.fhvideo.video.db.remote;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetailModel implements Serializable{

    public long vid;
    public long articleId;
    public int zanCount;
    public int isZan;
    public int badCount;
    public int isBad;
    public int favoriteCount;
    public int isFavorite;
    public int followType;
    public int next;
    public long timeline;
    public ArrayList<Barrages> barrages;

    /**
     * Non-static inner class, so each instance keeps a reference to its VideoDetailModel, and
     * serializing it also serializes that model.
     */
    public class Barrages implements Serializable{
        public User user;
        public String content;
        public long createTime;
        public long videoTime;
    }

    /**
     * Static nested class, so it can be created and serialized without a VideoDetailModel.
     */
    public static class User implements Serializable{
        public long id;
        public String head;
        public String nick;
        public int type;
    }
}

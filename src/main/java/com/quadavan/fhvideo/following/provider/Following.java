/*
 * Serializable record of a followed account: avatar, name and a video list that starts empty.
 */
package com.quadavan.fhvideo.following.provider;

import java.io.Serializable;
import java.util.ArrayList;

public class Following implements Serializable{
    public String avatar;
    public String name;
    public ArrayList<VideoItem> videoList;
    public Following(){
        videoList = new ArrayList<>();
    }
}

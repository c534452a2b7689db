/*
 * Holds a list of MainVideoItem entries, keeping the reference passed to the constructor.
 */
package com.quadavan.fhvideo.video.db.local;

import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

import java.util.ArrayList;

public class VideoList {
    public ArrayList<MainVideoItem> list;

    public VideoList(ArrayList<MainVideoItem> list) {
        this.list = list;
    }
}

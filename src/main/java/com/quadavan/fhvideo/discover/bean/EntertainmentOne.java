/*
 * Wraps a selection's first video so it binds differently from the videos after it.
 */
package com.quadavan.fhvideo.discover.bean;

import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

public class EntertainmentOne {
    public MainVideoItem videoItem;


    public EntertainmentOne(MainVideoItem videoItem) {
        this.videoItem = videoItem;
    }
}

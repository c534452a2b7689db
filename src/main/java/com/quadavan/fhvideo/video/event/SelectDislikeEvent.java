package com.quadavan.fhvideo.video.event;

/**
 * Event that carries a type, a video id and a list position.
 */
public class SelectDislikeEvent {

    public int type;
    public long vid;
    public int position;

    /**
     * vid is unboxed into a long, so passing null throws a NullPointerException.
     */
    public SelectDislikeEvent(int type, Long vid, int position) {
        this.type = type;
        this.vid = vid;
        this.position = position;
    }
}

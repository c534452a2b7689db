package com.quadavan.fhvideo.video.event;

/**
 * Event that carries one timeline value.
 */
public class RefreshLastSaveTimeLineEvent {

    public long timeline;

    public RefreshLastSaveTimeLineEvent(long time) {
        this.timeline = time;
    }
}

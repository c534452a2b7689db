package com.quadavan.fhvideo.video.event;

/**
 * Event that carries one content string.
 */
public class RecommnedTipsEvent {

    public String content;

    public RecommnedTipsEvent(String content) {
        this.content = content;
    }
}

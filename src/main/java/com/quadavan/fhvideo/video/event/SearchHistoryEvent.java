package com.quadavan.fhvideo.video.event;

/**
 * Event that carries one search keyword.
 */
public class SearchHistoryEvent {

    public String keyword;

    public SearchHistoryEvent(String keyword) {
        this.keyword = keyword;
    }
}

/*
 * Event object carrying a single list position as its payload.
 */
package com.quadavan.fhvideo.following.event;

public class SelectEvent {
    public int position;
    public SelectEvent(int position) {
        this.position = position;
    }
}

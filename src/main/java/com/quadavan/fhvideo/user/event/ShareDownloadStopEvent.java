/*
 * Pairs a file path with a completed flag; both are public and set by the constructor.
 */
package com.quadavan.fhvideo.user.event;

public class ShareDownloadStopEvent {
    public String filePath;
    public boolean completed;

    public ShareDownloadStopEvent(String filePath, boolean completed) {
        this.filePath = filePath;
        this.completed = completed;
    }
}

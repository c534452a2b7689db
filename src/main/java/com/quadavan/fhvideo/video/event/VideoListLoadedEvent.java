package com.quadavan.fhvideo.video.event;

/**
 * Event with no fields; only its type is carried.
 */
public class VideoListLoadedEvent {
}

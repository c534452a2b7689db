/*
 * Plain video record: title, duration, play count and cover image URI.
 */
package com.quadavan.fhvideo.following.provider;

public class VideoItem{
    public String title;
    public long duration;
    public long playTimes;
    public String cover;
}

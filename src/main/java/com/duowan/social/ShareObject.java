package com.duowan.social;

/**
 * Extra share data for platforms that take a video.
 */
public class ShareObject {
    public String shareVideoUrl;
    public String shareVideoHDUrl;
    public String shareVideoH5Url;
    /** Video length in milliseconds. */
    public int shareVideoDuration;

    public enum ShareType {
        Video
    }
}

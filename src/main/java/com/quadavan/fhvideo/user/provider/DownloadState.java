/*
 * Integer codes for download states, stored in DownloadVideo.downloadState and passed to the row's
 * progress view.
 */
package com.quadavan.fhvideo.user.provider;

public class DownloadState {

    /**
     * 下载中状态
     */
    public static final int STATE_DOWNLOADING = 0;

    /**
     * 下载暂停状态
     */
    public static final int STATE_PAUSE = 1;

    /**
     * 下载失败状态
     */
    public static final int STATE_ERROR = 2;

    /**
     * 下载完成状态
     */
    public static final int STATE_COMPLETE = 3;
}

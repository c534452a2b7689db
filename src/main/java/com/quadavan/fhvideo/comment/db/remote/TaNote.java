/*
 * Note that also carries the name and poster image of the video it belongs to.
 */
package com.quadavan.fhvideo.comment.db.remote;

public class TaNote extends Note  {
    public String fromVideoName;//所属视频名
    public String fromVideoImg;//所属视频海报
}

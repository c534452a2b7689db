/*
 * Serializable request body for a report; toJson turns it into a JSON string with Gson.
 */
package com.quadavan.fhvideo.comment.db.local;

import com.google.gson.Gson;

import java.io.Serializable;

public class ReportPostJson implements Serializable {
    public int type;       //类型 暂定为1，0 表示不举报
    public long serviceId;       //影点id
    public String contentType;       //内容type  CONTENT_VIDEO 表示视频 CONTENT_FILM_POINT 表示影点

    /**
     * Gson serializes every field reflectively; on any exception the stack trace is printed and an
     * empty string is returned instead of JSON.
     */
    public String toJson() {
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}

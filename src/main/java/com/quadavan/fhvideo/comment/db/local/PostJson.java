/*
 * Serializable request body for posting a comment or reply; toJson turns it into a JSON string
 * with Gson.
 */
package com.quadavan.fhvideo.comment.db.local;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class PostJson implements Serializable {

    public long uid;// 回复用户ID

    public int type;
    public long bid;// 帖子ID

    public String text;// 评论
    public ArrayList<String> pics;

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

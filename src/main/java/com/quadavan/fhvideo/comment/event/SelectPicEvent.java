/*
 * Event holding a list of picture uri strings.
 */
package com.quadavan.fhvideo.comment.event;

import com.quadavan.library.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片事件
 */
public class SelectPicEvent extends BaseEntity {

    public List<String> uris;

    /**
     * Delegating with null leaves uris as an empty, non-null list.
     */
    public SelectPicEvent(){
        this(null);
    }

    /**
     * The list is always created; a non-null uriDesc becomes its single entry.
     */
    public SelectPicEvent(String uriDesc){
        uris = new ArrayList<>();
        if(uriDesc != null) {
            uris.add(uriDesc);
        }
    }
}

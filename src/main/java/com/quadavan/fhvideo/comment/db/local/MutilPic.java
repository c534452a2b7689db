/*
 * Serializable holder of a picture list and the index of the current picture.
 */
package com.quadavan.fhvideo.comment.db.local;

import java.io.Serializable;
import java.util.List;

public class MutilPic implements Serializable{

    public List<String> pics;
    public int idx;
    public MutilPic(List pics,int idx){
        this.pics = pics;
        this.idx = idx;
    }

    /**
     * When pics is null or idx is past the end, the result is an empty string: a list of 3 with
     * idx 3 gives "".
     */
    public String getPic(){
        return (pics != null && pics.size()>idx) ?  pics.get(idx) : "";
    }

}

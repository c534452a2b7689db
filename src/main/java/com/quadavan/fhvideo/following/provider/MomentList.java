/*
 * One page of feed posts, together with the timeline and next paging values.
 */
package com.quadavan.fhvideo.following.provider;

import java.io.Serializable;
import java.util.List;

public class MomentList implements Serializable {

    public long timeline;
    public int next;
    public List<MomentItem> posts;
}

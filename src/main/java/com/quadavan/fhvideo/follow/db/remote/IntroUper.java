/*
 * Pairs a recommended author with that author's posts; getVideos returns a new list of only the
 * posts whose extend is set, keeping the MomentItem objects themselves for the horizontal video
 * row.
 */
package com.quadavan.fhvideo.follow.db.remote;

import com.quadavan.fhvideo.following.provider.MomentItem;
import com.quadavan.library.BaseEntity;
import com.quadavan.library.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class IntroUper extends BaseEntity {
    public IntroUser user;
    public List<MomentItem> posts;

    public List getVideos() {
        List list = new ArrayList();
        if (!CollectionUtil.isEmpty(posts)) {
            for (MomentItem momentItem : posts) {
                if (momentItem.extend != null) {
                    list.add(momentItem);
                }
            }
        }
        return list;
    }
}

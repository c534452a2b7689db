/*
 * One page of followed users: getItems exposes users, hasMore is true only when next is 1, and
 * getMorePage passes timeline on as the next cursor string.
 */
package com.quadavan.fhvideo.user.provider;

import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;

import java.util.List;

public class FollowList extends BaseEntity implements ResponseItems {

    public List<UserInfo> users;

    public int next;

    public long timeline;

    @Override
    public List getItems() {
        return users;
    }

    @Override
    public boolean hasMore() {
        return next == 1;
    }

    @Override
    public String getMorePage() {
        return String.valueOf(timeline);
    }
}

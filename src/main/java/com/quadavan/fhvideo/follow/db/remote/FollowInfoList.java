/*
 * Holds one page of the follow feed, either recommended authors or posts, and exposes it through
 * ResponseItems: getItems picks the rows, while hasMore and getMorePage supply the cursor for the
 * next request.
 */
package com.quadavan.fhvideo.follow.db.remote;

import com.quadavan.fhvideo.following.provider.MomentItem;
import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowInfoList extends BaseEntity implements ResponseItems {
    public long timeline;
    public int next;
    public List<IntroUper> recommendMediaAccounts;
    public List<MomentItem> posts;
    private List mList;

    /**
     * True when there are no recommended accounts, which makes getItems return the post rows
     * instead.
     */
    public boolean hasFollow() {
        return CollectionUtil.isEmpty(recommendMediaAccounts);
    }

    @Override
    public List getItems() {
        // Built once and cached, so rows a caller inserts into the returned list, such as the
        // fragment's header, stay there for later calls.
        if (mList == null) {
            mList = new ArrayList();
            if (hasFollow()) {
                if (!CollectionUtil.isEmpty(posts)) {
                    for (MomentItem momentItem : posts) {
                        if (momentItem.extend != null) {
                            mList.add(momentItem.extend);
                        }
                    }
                }
            } else {
                if (!CollectionUtil.isEmpty(recommendMediaAccounts)) {
                    mList.addAll(recommendMediaAccounts);
                }
            }
        }
        return mList;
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

/*
 * Paged list of followed users for targetUid, shown as UserInfo rows with the same provider as the
 * fans list. Each page request creates a subscriber and registers it with the base class; the
 * subscriber passes the FollowList to handleResponse and ends pull-to-refresh when the request
 * finishes. Receiving a FollowEvent reloads the whole list.
 */
package com.quadavan.fhvideo.user.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.user.provider.FansListProvider;
import com.quadavan.fhvideo.user.provider.FollowList;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Subscriber;

/**
 * 关注列表
 */
public class FollowListFragment extends BaseListFragment {
    ApiProvider api;

    long targetUid;

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        statefulLayout.setEmptyText("点关注，不迷路~");
    }

    @Override
    protected void onAdapterCreated(MultiTypeAdapter adapter) {
        adapter.register(UserInfo.class, new FansListProvider());
    }

    @Override
    protected void requestPage(String page) {
        // A null or empty page key means the first page, which is sent as "0".
        if (TextUtils.isEmpty(page)) {
            page = "0";
        }
        Subscriber<HttpResponse<FollowList>> sub = new BaseResponseDataSubscriber() {
            @Override
            public void onDataResponse(Object data) {
                handleFollowList((FollowList) data);
            }

            @Override
            public void onEnd() {
                // Stops the refresh indicator once the request ends.
                refreshLayout.refreshComplete();
            }

            public void handleFollowList(FollowList data) {
                FollowListFragment.this.handleResponse(data);
            }
        };
        // Registered with the base class before the request starts, so the base class holds it
        // from the start.
        addSubscription(sub);
        api.getService().getFollowList(targetUid, page).subscribe(sub);
    }

    /**
     * Any FollowEvent delivered here triggers a full refresh, whatever the event holds.
     */
    public void onEventMainThread(FollowEvent event) {
        refresh();
    }
}

/*
 * Paged list of UserInfo rows, fetched from the fans-list endpoint for targetUid. Each page
 * request creates a subscriber and registers it with the base class; the subscriber passes the
 * FollowList to the base class's handleResponse and ends pull-to-refresh when the request
 * finishes.
 */
package com.quadavan.fhvideo.user.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.user.provider.FansListProvider;
import com.quadavan.fhvideo.user.provider.FollowList;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Subscriber;

/**
 * 粉丝列表
 */
public class FansListFragment extends BaseListFragment {
    ApiProvider api;

    long targetUid;

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        statefulLayout.setEmptyText("别伤心，粉丝会有的");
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
                // Ends the refresh indicator once the request finishes, whatever the outcome.
                refreshLayout.refreshComplete();
            }

            public void handleFollowList(FollowList data) {
                FansListFragment.this.handleResponse(data);
            }
        };
        // Registered with the base class before subscribing, so the base class holds it from the
        // start.
        addSubscription(sub);
        api.getService().getFansList(targetUid, page).subscribe(sub);
    }
}

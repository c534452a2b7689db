/*
 * Video list fragment that reuses TagChildFragment's paging and display but fetches each page from
 * the creation-videos endpoint for a single user, targetUid. It also shows its own empty-list
 * text.
 */
package com.quadavan.fhvideo.user.fragment;

import android.support.v7.widget.RecyclerView;

import com.quadavan.fhvideo.video.db.remote.MainVideoList;
import com.quadavan.fhvideo.video.fragment.TagChildFragment;
import com.quadavan.library.net.response.HttpResponse;

import rx.Observable;

/**
 * 作者共创视频列表
 */
public class CreationVideoListFragment extends TagChildFragment {

    long targetUid;

    @Override
    protected Observable<HttpResponse<MainVideoList>> requestVideos(String page) {
           return requestManager.getService().getCreationVideos(targetUid,page);
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        super.onRecyclerViewCreated(recyclerView);
        statefulLayout.setEmptyText("视频在哪里~w_w~");

    }

    /**
     * The body is empty, so tip messages passed here are never shown.
     */
    @Override
    public void postTips(String msg) {
    }
}

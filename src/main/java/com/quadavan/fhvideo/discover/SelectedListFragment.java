/*
 * Lists one channel's videos: every request, whatever morePage holds, fetches getChannelVideos for
 * channelId.
 */
package com.quadavan.fhvideo.discover;

import com.quadavan.fhvideo.video.db.remote.MainVideoList;
import com.quadavan.fhvideo.video.fragment.TagChildFragment;
import com.quadavan.library.net.response.HttpResponse;

import rx.Observable;

public class SelectedListFragment extends TagChildFragment {

    /**
     * Filled from the fragment arguments; stays 0 when they lack it.
     */
    long channelId;


    @Override
    protected Observable<HttpResponse<MainVideoList>> requestVideos(String morePage) {
        return requestManager.getService().getChannelVideos(channelId);
    }

    @Override
    public void postTips(String tips) {

    }


}

/*
 * List page that loads hot videos from the API service. It supplies requestVideos for
 * TagChildFragment and turns an empty page key into "0".
 */
package com.quadavan.fhvideo.video.fragment;

import android.text.TextUtils;

import com.quadavan.fhvideo.video.db.remote.MainVideoList;
import com.quadavan.library.net.response.HttpResponse;

import rx.Observable;

public class HotFragment extends TagChildFragment {
    @Override
    protected Observable<HttpResponse<MainVideoList>> requestVideos(String morePage) {
        // A null or empty key, as on the first load, becomes "0".
        if (TextUtils.isEmpty(morePage)) {
            morePage = "0";
        }
        // Asks for 10 items per page.
        return requestManager.getService().getHotVideos(morePage, String.valueOf(10));
    }

}

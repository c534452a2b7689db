package com.quadavan.fhvideo.video.callback;

import com.quadavan.library.net.response.ResponseItems;

/**
 * Reports a request's outcome as a result, a failure message, progress or no data.
 */
public interface ResponseListView extends BaseView {
    void showResult(ResponseItems data);
    void showFailure(String message);
    void showProgress();
    void showNoData();
}

package com.quadavan.fhvideo.video.callback;

import com.quadavan.library.net.response.ResponseItems;

/**
 * A search result list: search starts a search for a keyword, the show methods report its outcome
 * as items, a failure message, loading or the end of a request.
 */
public interface ResponseListView extends BaseView {
    void search(String keyword);
    void showItems(ResponseItems data);
    void showError(String message);
    void showLoading();
    void showEmpty();
}

/*
 * Callbacks a paged video list view receives: a first page, further appended pages, and loading,
 * error and empty states.
 */
package com.quadavan.fhvideo.video.callback;

import com.quadavan.library.net.response.ResponseItems;

public interface VideoListView extends BaseView {
    void showError(String message);
    void showLoading();
    void showItems(ResponseItems page);
    void appendItems(ResponseItems page);
    void showEmpty();
    void hideLoading();
}

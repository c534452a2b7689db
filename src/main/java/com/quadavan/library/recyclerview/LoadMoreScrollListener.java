/*
 * Calls OnLoadMoreListener.onLoadMore when a downward scroll leaves the last visible row near the
 * end of the list. It works with LinearLayoutManager (GridLayoutManager included) and
 * StaggeredGridLayoutManager; with any other layout manager it never fires.
 */
package com.quadavan.library.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page while the list scrolls down and the last visible row is within
 * threshold rows of the end.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore(RecyclerView recyclerView);
    }

    private final OnLoadMoreListener listener;
    private final int threshold;

    public LoadMoreScrollListener(OnLoadMoreListener listener, int threshold) {
        this.listener = listener;
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Upward scrolls and purely sideways ones (dy 0) never ask for more.
        if (dy <= 0 || layoutManager == null) {
            return;
        }
        int lastVisible = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // There is one last position per span, and the largest is the row nearest the end.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        // With 20 items and threshold 2 this fires once row 17 is visible, and again on each later
        // downward scroll, so the listener has to ignore calls while a page is loading.
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= layoutManager.getItemCount() - 1 - threshold) {
            listener.onLoadMore(recyclerView);
        }
    }
}

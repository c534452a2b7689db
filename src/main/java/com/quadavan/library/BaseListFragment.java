/*
 * Builds a paged pull-to-refresh list from the views found in onViewCreated, wired up by initList.
 * refresh and loadMore set their flags and call the subclass's requestPage with null or the
 * morePage token. Responses reach handleResponse, usually through ItemsSubscriber, which replaces
 * or appends items, stores hasMore and morePage, clears the flags and picks the content or empty
 * state. A host activity implementing ScrollToTop is notified when the user scrolls back to the
 * top.
 */
package com.quadavan.library;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.recyclerview.adapter.WrapAdapter;
import com.quadavan.library.recyclerview.LoadMoreScrollListener;
import com.quadavan.library.util.DensityUtils;
import com.quadavan.library.widget.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 下拉刷新列表封装
 */
public abstract class BaseListFragment extends BaseLazyFragment implements ScrollToTop, SmoothRefreshLayout.OnRefreshListener {

    protected SmoothRefreshLayout refreshLayout;
    protected StatefulLayout statefulLayout;
    protected RecyclerView recyclerView;

    protected WrapAdapter wrapAdapter;
    protected ProgressBar progressBar;

    protected MultiTypeAdapter multiTypeAdapter;
    /**
     * Set by refreshWithScroll and cleared by loadMore or handleResponse; showItems drops the old
     * items only while it is true.
     */
    protected boolean isRefreshing;
    /**
     * Copied from the latest response; loadMoreListener asks for another page only while it is
     * true.
     */
    protected boolean hasMore;
    /**
     * Blocks a second loadMore until a response is handled or resetLoadState runs.
     */
    protected boolean isLoadingMore;
    /**
     * Paging token from the latest response, which loadMore passes to requestPage; refresh resets
     * it to null to ask for the first page.
     */
    protected String morePage;
    /**
     * Given to the MultiTypeAdapter built in initList; showItems changes it and then notifies
     * wrapAdapter.
     */
    protected final List items = new ArrayList();

    protected void onRecyclerViewCreated(RecyclerView recyclerView) {

    }

    /**
     * Mode 1 enables pull-to-refresh. Mode 2 also enables the layout's load-more with a footer.
     * Any other value disables both and skips the header.
     */
    protected int getRefreshMode() {
        return 1;
    }

    protected int getLoadMoreThreshold() {
        return 5;
    }

    protected void onWrapAdapterCreated(WrapAdapter wrapAdapter) {
    }

    /**
     * When true and the layout manager is a GridLayoutManager, initList sets a span size lookup
     * taken from wrapAdapter.
     */
    protected boolean isSpanSizeEnabled() {
        return false;
    }

    protected boolean showLoadMoreFooter() {
        return true;
    }

    /**
     * Skips the request when the last response said there is nothing more; loadMore itself also
     * ignores calls while a page is loading.
     */
    final LoadMoreScrollListener.OnLoadMoreListener loadMoreListener = new LoadMoreScrollListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RecyclerView recyclerView) {
            if (hasMore) {
                loadMore();
            }
        }
    };
    // 列表从下方滚回顶部后通知所在的 Activity
    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set once the first visible item is past position 0, so the activity is told only after a
        // scroll back from further down; cleared once it has been told.
        private boolean pendingScrollToTop;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView == null || recyclerView.getChildCount() == 0) {
                return;
            }
            View firstView = recyclerView.getChildAt(0);
            if (firstView != null) {
                int firstVisiblePosition = recyclerView.getChildAdapterPosition(firstView);
                if (firstVisiblePosition > 0) {
                    pendingScrollToTop = true;
                }
                // The top counts as reached when the first item's top is above -10 px: a top of -4
                // passes, while -15 does not.
                if (pendingScrollToTop && firstVisiblePosition == 0 && (firstView.getTop() == 0 || firstView.getTop() > -10)) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof ScrollToTop) {
                        pendingScrollToTop = false;
                        ((ScrollToTop) activity).scrollToTop();
                    }
                }
            }
        }
    };

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain all three ids; initList uses refreshLayout and recyclerView
        // directly.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        statefulLayout = view.findViewById(R.id.statefulLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initList(view.getContext());
    }

    protected void initList(Context context) {
        int refreshMode = getRefreshMode();
        if (refreshMode == 1) {
            refreshLayout.setDisableRefresh(false);
        } else if (refreshMode == 2) {
            refreshLayout.setDisableRefresh(false);
            refreshLayout.setDisableLoadMore(false);
        } else {
            refreshLayout.setDisableRefresh(true);
            refreshLayout.setDisableLoadMore(true);
        }
        boolean enableLoadingView = refreshMode == 2 || refreshMode == 1;
        if (enableLoadingView) {
            me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader header = new me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader(context);
            header.setLastUpdateTimeKey("header_last_update_time");
            refreshLayout.setHeaderView(header);
            refreshLayout.setEnableKeepRefreshView(true);
        }

        // Clearing first keeps a second initList on the same RecyclerView from stacking listeners;
        // it also drops any listeners added earlier.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
        // Runs before the defaults below, so a layout manager or adapter set by a subclass here is
        // kept.
        onRecyclerViewCreated(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no adapter, a MultiTypeAdapter over items is built and wrapped. An existing
        // WrapAdapter is reused as is, and any other adapter gets wrapped.
        if (adapter == null) {
            multiTypeAdapter = new MultiTypeAdapter(items);
            onAdapterCreated(multiTypeAdapter);
            wrapAdapter = new WrapAdapter(multiTypeAdapter);
            recyclerView.setAdapter(wrapAdapter);
        } else if (adapter instanceof WrapAdapter) {
            wrapAdapter = (WrapAdapter) adapter;
        } else {
            wrapAdapter = new WrapAdapter(adapter);
            recyclerView.setAdapter(wrapAdapter);
        }

        onWrapAdapterCreated(wrapAdapter);

        if (isSpanSizeEnabled() && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(wrapAdapter.createSpanSizeLookup(gridLayoutManager.getSpanCount()));
        }

        if (showLoadMoreFooter()) {
            FrameLayout frameLayout = new FrameLayout(context);
            int padding = DensityUtils.dp2px(25.0F);
            frameLayout.setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context);
            // INVISIBLE rather than GONE keeps the footer's height fixed while the bar is hidden.
            progressBar.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(progressBar, layoutParams);
            wrapAdapter.addFooterView(frameLayout);
        }

        if (getRefreshMode() == 2) {
            me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter footer = new me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter(context);
            footer.setLastUpdateTimeKey("footer_last_update_time");
            refreshLayout.setFooterView(footer);
        }

        recyclerView.addOnScrollListener(new LoadMoreScrollListener(loadMoreListener, getLoadMoreThreshold()));
        refreshLayout.setOnRefreshListener(this);
        // Loads at once only when the fragment is visible, auto refresh is enabled and
        // BaseApplication.token is non-empty; markLoaded stops a later visibility hint from
        // loading again. Otherwise BaseLazyFragment calls loadData, and so refresh, when a true
        // hint arrives after the view exists.
        if (getUserVisibleHint() && shouldAutoRefresh() && !TextUtils.isEmpty(BaseApplication.token)) {
            markLoaded();
            refresh();
        }
    }

    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected void loadData() {
        refresh();
    }

    protected abstract void onAdapterCreated(MultiTypeAdapter multiTypeAdapter);

    @Override
    public void onRefreshBegin(boolean isRefresh) {
        if (isRefresh) {
            refresh();
        } else {
            loadMore();
        }
    }

    @Override
    public void onRefreshComplete(boolean isSuccessful) {

    }


    /**
     * Subscriber for requestPage. Success and error both go through handleResponse; an error
     * passes null, so only the flags, the progress bar and the state view are reset. onStart shows
     * loading only on an empty list. The data is cast to T unchecked.
     */
    public class ItemsSubscriber<T extends ResponseItems> extends BaseResponseDataSubscriber {
        @Override
        public void onDataResponse(Object o) {
            onItems((T) o);
        }

        @Override
        public void onCompleted() {
            refreshLayout.refreshComplete();
        }

        public void onItems(T responseItems) {
            handleResponse(responseItems);
        }

        @Override
        public void onError(Throwable e) {
            handleResponse(null);
        }

        @Override
        public void onStart() {
            showEmptyState();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter and listeners lets a retained fragment outlive its view without
        // the old RecyclerView still holding them.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
            recyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }


    protected void showEmptyState() {
        if (isAdded()) {
            // The loading view appears only when nothing is listed yet, so a refresh over existing
            // items keeps them on screen.
            if (items != null && items.isEmpty() && statefulLayout != null) {
                statefulLayout.showLoading();
            }
        }
    }


    protected void handleResponse(ResponseItems responseItems) {
        // Responses that arrive after the fragment is detached, or before its views exist, are
        // dropped.
        if (!isAdded() || refreshLayout == null || statefulLayout == null || wrapAdapter == null) {
            return;
        }
        showItems(responseItems);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        refreshLayout.refreshComplete(true);
        isRefreshing = false;
        isLoadingMore = false;
        // With a header present, the list counts as content even when items is empty.
        if (items.isEmpty() && wrapAdapter.getHeaderCount() == 0) {
            statefulLayout.showEmpty();
        } else {
            statefulLayout.showContent();
        }
    }

    private void showItems(ResponseItems responseItems) {
        if (responseItems == null || recyclerView == null || wrapAdapter == null) {
            return;
        }
        hasMore = responseItems.hasMore();
        morePage = responseItems.getMorePage();
        if (isRefreshing) {
            items.clear();
        }
        List list = responseItems.getItems();
        if (list != null && !list.isEmpty()) {
            int oldPosition = items.size();
            items.addAll(list);
            if (oldPosition == 0) {
                wrapAdapter.notifyDataSetChanged();
            } else {
                // With 10 items and 5 new ones, oldPosition is 10 and this notifies 5 inserts
                // starting at 10 plus the header count.
                wrapAdapter.notifyItemRangeInserted(wrapAdapter.getHeaderCount() + oldPosition, list.size());
            }
        } else {
            // An empty page still notifies, so a refresh that cleared items redraws as empty.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called with null for the first page or with morePage for the next one; the result must reach
     * handleResponse, for example through ItemsSubscriber.
     */
    protected abstract void requestPage(String morePage);

    protected void resetLoadState() {
        hasMore = false;
        isLoadingMore = false;
        morePage = null;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void refresh() {
        refreshWithScroll(false);
    }

    public void refreshWithScroll(boolean scrollUp) {
        resetLoadState();
        isRefreshing = true;
        // With scrollUp, the list jumps to the top and the layout shows its refresh header through
        // autoRefresh.
        if (scrollUp) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
        requestPage(null);
    }

    public void loadMore() {
        // Ignored while a page is loading. Clearing isRefreshing makes showItems append the next
        // page instead of replacing the list.
        if (!isLoadingMore) {
            isRefreshing = false;
            isLoadingMore = true;
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            requestPage(morePage);
        }
    }

}

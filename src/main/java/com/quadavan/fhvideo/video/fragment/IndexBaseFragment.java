/*
 * Base list fragment with pull-to-refresh and load-more paging over a RecyclerView. onViewCreated
 * finds the views, and setupList wraps the adapter with a footer and optional header and then
 * starts a refresh. Both onRefresh and load-more call the subclass's loadData with morePage.
 * Results come back through onResponse, are held while the list scrolls, and are merged into the
 * shared items list by appendItems. The flags hasMore, refreshing and loadingMore decide whether
 * loading may start and whether items are put in front or added at the end.
 */
package com.quadavan.fhvideo.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.library.BaseFragment;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.recyclerview.LoadMoreScrollListener;
import com.quadavan.library.recyclerview.adapter.WrapAdapter;
import com.quadavan.library.widget.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public abstract class IndexBaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{


    protected SwipeRefreshLayout refreshLayout;
    protected StatefulLayout statefulLayout;
    protected RecyclerView recyclerView;
    private TextView footerTips;
    private ProgressBar footerProgress;
    protected String morePage;
    /**
     * refreshing is set by onRefresh and is only cleared when a load-more starts. loadingMore
     * blocks a second load-more until a result or updateFooter clears it.
     */
    private boolean hasMore, refreshing, loadingMore;
    /**
     * Backing list for the MultiTypeAdapter; appendItems changes it in place, so the adapter sees
     * the changes.
     */
    protected final List items = new ArrayList();
    protected MultiTypeAdapter multiTypeAdapter;
    protected WrapAdapter wrapperAdapter;
    /**
     * Results that arrived while scrolling, run in arrival order once scrolling stops.
     */
    List<Runnable> pendingRunnables = new ArrayList<>();



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        statefulLayout = view.findViewById(R.id.statefulLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Must run after the three findViewById calls, because a layout missing these ids leaves
        // the fields null.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        setupList();
    }

    protected void setupList() {
        refreshLayout.setOnRefreshListener(this);
        Context context = recyclerView.getContext();
        // Called before the adapter and layout manager checks, so a subclass may set its own;
        // those are then kept.
        onRecyclerViewReady(recyclerView);
        // Disable animations
        recyclerView.setItemAnimator(null);
        if (recyclerView.getAdapter() == null) {
            // The MultiTypeAdapter is created only when the subclass set no adapter, and it shares
            // the items list.
            multiTypeAdapter = new MultiTypeAdapter(items);
            onAdapterCreated(multiTypeAdapter);
            recyclerView.setAdapter(multiTypeAdapter);
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Wraps whichever adapter is set, so headers and footers are added around it.
        wrapperAdapter = new WrapAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) layoutManager;
            // An existing span lookup is wrapped by the WrapAdapter; otherwise the WrapAdapter
            // creates one from the span count.
            if(glm.getSpanSizeLookup() != null) {
                glm.setSpanSizeLookup(wrapperAdapter.wrapSpanSizeLookup(glm
                                .getSpanSizeLookup(),
                        glm.getSpanCount()));
            } else {
                glm.setSpanSizeLookup(wrapperAdapter.createSpanSizeLookup(glm.getSpanCount()));
            }

        }

        View view = LayoutInflater.from(context).inflate(R.layout.base__view_recycler_view_footer, recyclerView, false);
        footerTips = view.findViewById(R.id.footer_tips);
        footerProgress = view.findViewById(R.id.footer_progress);
        // The footer holds the tips text and progress bar used by the load-more and refresh code.
        wrapperAdapter.addFooterView(view);
        View headerView = createHeaderView();
        if(headerView != null)
            wrapperAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(loadMoreListener);
        // Checks the inner adapter, so headers and footers are not counted.
        if (adapter.getItemCount() != 0) {
            statefulLayout.showContent();
        }
        // True by default, so the first load starts as a refresh with no page key.
        if (shouldRefreshOnStart()) {
            onRefresh();
        }
    }

    final LoadMoreScrollListener.OnLoadMoreListener loadMoreCallback = new LoadMoreScrollListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RecyclerView recyclerView) {
            // Does nothing when there are no more pages or a load-more is already running.
            if (!hasMore || loadingMore) {
                return;
            }
            // Clearing refreshing makes appendItems add the next results at the end.
            refreshing = false;
            loadingMore = true;
            if (footerTips != null) {
                footerTips.setText("");
            }
            if (footerProgress != null) {
                footerProgress.setVisibility(View.VISIBLE);
            }
            loadData(morePage);
        }
    };

    /**
     * The listener calls loadMoreCallback with the 5 given to LoadMoreScrollListener.
     */
    LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(loadMoreCallback, 5) {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Apply results that arrived while the list was scrolling
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Removing each runnable before running it leaves the queue empty even if a
                // runnable adds more.
                while (!pendingRunnables.isEmpty()) {
                    pendingRunnables.remove(0).run();
                }
            }
        }
    };

    /**
     * Must load the page for morePage and deliver the result to onResponse.
     */
    protected abstract void loadData(String morePage);

    public boolean shouldRefreshOnStart() {
        return true;
    }

    public View createHeaderView() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Set before loading so that appendItems puts the results in front of the current items.
        refreshing = true;
        // Clears morePage, so the refresh asks for the first page.
        resetPaging();
        if (footerTips != null) {
            footerTips.setText("");
        }
        if (footerProgress != null) {
            footerProgress.setVisibility(View.INVISIBLE);
        }
        loadData(morePage);
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter while the RecyclerView still exists, before the parent tears down
        // the view.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout's message queue, so the change runs later on the main thread rather
        // than inside this call.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }

        });
    }

    public void onResponse(final ResponseItems response) {
        // Defer list updates until scrolling stops
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            onDataLoaded(response);
        } else {
            pendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    onDataLoaded(response);
                }
            });
            
        }
    }

    public void onDataLoaded( ResponseItems response) {
        loadingMore = false;
        // A null response only clears the loading state; items and footer are left unchanged.
        refreshLayout.setRefreshing(false);
        if (response != null) {
            appendItems(response);
        }
    }

    /**
     * Shows the end-of-list text when there are no more pages, hides the progress bar and allows
     * the next load-more.
     */
    public void updateFooter() {
        if (footerTips != null) {
            if (hasMore) {
                footerTips.setText("");
            } else {
                footerTips.setText(R.string.default_footer_end);
            }
        }
        if (footerProgress != null) {
            footerProgress.setVisibility(View.INVISIBLE);
        }
        loadingMore = false;
    }
    public void appendItems(ResponseItems response) {
        if (response != null) {
            // hasMore and morePage are taken from every response, even one with no items.
            hasMore = response.hasMore();
            morePage = response.getMorePage();
            int oldSize = items.size();
            List temps = response.getItems();
            if(temps == null || temps.isEmpty()) {
                // An empty result only refreshes the list during a refresh or when the list was
                // empty.
                if (refreshing || oldSize == 0) {
                    wrapperAdapter.notifyDataSetChanged();
                }
            } else {
                // A refresh puts the new items in front of the existing ones
                if (refreshing) {
                    List tempRefresh = new ArrayList();
                    tempRefresh.addAll(response.getItems());
                    tempRefresh.addAll(items);
                    items.clear();
                    items.addAll(tempRefresh);
                } else {
                    items.addAll(response.getItems());
                }
                if (oldSize == 0) {
                    // With no old rows there is nothing to update row by row, so the whole list is
                    // redrawn.
                    wrapperAdapter.notifyDataSetChanged();
                } else {
                    if (refreshing) {
                        // The old rows now show the new items and the first old ones, and the
                        // rest are added behind them. For example, 1 header, 3 old and 2 new
                        // change 1 to 3 and add 4 and 5.
                        wrapperAdapter.notifyItemRangeChanged(wrapperAdapter.getHeaderCount(), oldSize);
                        wrapperAdapter.notifyItemRangeInserted(wrapperAdapter.getHeaderCount() + oldSize, items.size() - oldSize);
                    } else {
                        // Marks from the first new row through the footer as changed. With 1
                        // header, 3 old, 2 new and 1 footer, start is 4 and the count is 1 + 5 + 1
                        // - 4 = 3, covering rows 4 to 6.
                        int start = oldSize + wrapperAdapter.getHeaderCount();
                        wrapperAdapter.notifyItemRangeChanged(wrapperAdapter.getHeaderCount() + oldSize, wrapperAdapter.getHeaderCount() + items.size() + wrapperAdapter.getFooterCount() - start);
                    }

                }
            }
            // Runs for every non-null response, so the footer and loadingMore are updated after
            // empty results too.
            updateFooter();
        }
    }

    /**
     * After this, hasMore is false, so load-more does nothing until a response sets it again.
     */
    protected void resetPaging() {
        hasMore = false;
        loadingMore = false;
        morePage = null;
    }


    /**
     * Called from setupList before any adapter or layout manager is chosen.
     */
    protected abstract void onRecyclerViewReady(RecyclerView recyclerView);
    /**
     * Called only when this class created the MultiTypeAdapter, before it is set on the
     * RecyclerView.
     */
    protected abstract void onAdapterCreated(MultiTypeAdapter multiTypeAdapter);
}

/*
 * Runs a keyword search through SearchPresenter and shows the combined results in one vertical
 * list, where the class of each item picks the provider that draws its row. search stores the
 * keyword and starts a refresh, and requestPage forwards the keyword to the presenter. The
 * presenter answers through showItems, showEmpty or showError, and each of these ends in
 * handleResponse. Video and media account groups are rows that each hold their own nested
 * RecyclerView, with a new adapter built on every bind. A FollowEvent refreshes the list, and
 * tapping a "more results" row opens the search activity for that row's type.
 */
package com.quadavan.fhvideo.video.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.video.activity.SearchActivity_;
import com.quadavan.fhvideo.video.db.local.MaList;
import com.quadavan.fhvideo.video.db.local.SearchMore;
import com.quadavan.fhvideo.video.db.local.VideoList;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.db.remote.MediaAccount;
import com.quadavan.fhvideo.video.db.remote.MediaAccountCategory;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.fhvideo.video.presenter.SearchPresenter;
import com.quadavan.fhvideo.video.callback.ResponseListView;
import com.quadavan.fhvideo.video.support.provider.MACategoryItemProvider;
import com.quadavan.fhvideo.video.support.provider.MAProvider;
import com.quadavan.fhvideo.video.support.provider.TitleProvider;
import com.quadavan.fhvideo.video.support.provider.VideoViewProvider;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.DensityUtils;
import com.quadavan.library.widget.StatefulLayout;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Shows the combined search results: title rows, media account groups, video grids, "more results"
 * rows and categories. The keyword is set only through search, and requestPage does nothing
 * while it is empty.
 */
public class SearchAllFragment extends BaseListFragment implements ResponseListView {
    protected SearchPresenter presenter;
    protected TextView emptyView;
    /**
     * Kept between calls: a search with an empty or null keyword leaves the previous value in
     * place, so the refresh it starts repeats the last non-empty search.
     */
    protected String keyword;

    /**
     * Binds a new presenter to this fragment as its view. It must run before search or requestPage
     * can do anything, since both skip their work while presenter is null.
     */
    protected void createPresenter() {
        presenter = new SearchPresenter(getContext(), this);
    }

    /**
     * Returns false so the list never loads by itself. Loading starts only once search has
     * stored a non-empty keyword.
     */
    @Override
    protected boolean shouldAutoRefresh() {
        return false;
    }

    /**
     * The empty state and its message naming the keyword are set before any request, so if nothing
     * comes back the message is already in place. String.valueOf writes a null keyword as the text
     * "null". The refresh starts only when a presenter exists and no refresh is running; otherwise
     * the keyword is still stored for the next requestPage.
     */
    @Override
    public void search(String keyword) {
        statefulLayout.setEmptyText(String.format("搜索不到与“%s”相关的结果", String.valueOf(keyword)));
        statefulLayout.setState(StatefulLayout.STATE_EMPTY, true);
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
        }
        if (presenter != null && !isRefreshing) {
            // Jumps back to the top so the new results are seen from their first row.
            recyclerView.scrollToPosition(0);
            refreshWithScroll(false);
        }
    }

    /**
     * Ends the request; with no results the empty state shows message.
     */
    @Override
    public void showError(String message) {
        statefulLayout.setEmptyText(message);
        handleResponse(null);
    }

    /**
     * Passes the response to the base class's handleResponse, the same path the error and empty
     * callbacks take with null.
     */
    @Override
    public void showItems(ResponseItems response) {
        handleResponse(response);
    }

    /**
     * Does nothing, so no loading state is shown from this callback.
     */
    @Override
    public void showLoading() {

    }

    /**
     * The request is over: stops the loading indicator and shows the empty state if there are no
     * results.
     */
    @Override
    public void showEmpty() {
        handleResponse(null);
    }

    /**
     * One vertical column for the whole result list; the two-column video grid lives inside each
     * VideoList row instead.
     */
    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }

    /**
     * The row type is chosen by the class of each item. A plain String becomes a title row, MaList
     * a group of media accounts, VideoList a video grid, SearchMore a "more results" link and
     * MediaAccountCategory a category row.
     */
    @Override
    protected void onAdapterCreated(MultiTypeAdapter adapter) {
        adapter.register(String.class, new TitleProvider());
        adapter.register(MaList.class, new MediaAccountListProvider());
        adapter.register(VideoList.class, new VideoListProvider());
        adapter.register(SearchMore.class, new SearchMoreProvider());
        adapter.register(MediaAccountCategory.class, new MACategoryItemProvider());
    }

    /**
     * The page argument is not passed on; each call runs presenter.search with the stored keyword
     * alone.
     */
    @Override
    protected void requestPage(String page) {
        if (!TextUtils.isEmpty(keyword) && presenter != null) {
            presenter.search(keyword);
        }
    }

    /**
     * Opens the search activity limited to the tapped row's type. The keyword comes from the
     * presenter, not from this fragment's keyword field.
     */
    protected void openMoreResults(Context context, SearchMore more){
        SearchActivity_.intentBuilder(context).type(more.type).keyword(presenter.getKeyword()).start();
    }

    /**
     * Any FollowEvent, delivered on the main thread, refreshes the whole list.
     */
    public void onEventMainThread(FollowEvent event) {
        refresh();
    }

    /**
     * presenter is set to null after it is detached; search and requestPage check for null
     * before using it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        presenter.detachView();
        presenter = null;
    }

    /**
     * Draws an MaList row as a nested vertical list of media accounts, inflated from the media
     * accounts layout.
     */
    protected class MediaAccountListProvider extends BaseItemProvider {

        @Override
        protected BaseItemProvider.BaseViewHolder newInstance(View view) {
            return createHolder(view);
        }

        /**
         * Protected so a subclass can return its own holder; newInstance always goes through this
         * hook.
         */
        protected MediaAccountListViewHolder createHolder(View view) {
            return new MediaAccountListViewHolder(view);
        }

        @Override
        public int resId() {
            return R.layout.search_item_layout_mediaaccounts;
        }

        class MediaAccountListViewHolder extends BaseItemProvider.BaseViewHolder {

            RecyclerView list;

            @Override
            public void toView(Object o) {
                bind((MaList) o);
            }

            public MediaAccountListViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView() {
                // The nested RecyclerView and its layout manager are set up once per holder; bind
                // only swaps the adapter.
                list = itemView.findViewById(R.id.recyclerView);
                list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            }

            public void bind(MaList data) {
                // A new adapter over data.list is built on every bind, so a recycled holder shows
                // only the group it is bound to now.
                MultiTypeAdapter adapter = new MultiTypeAdapter(data.list);
                adapter.register(MediaAccount.class, new MAProvider());
                list.setAdapter(adapter);
            }
        }
    }

    /**
     * Draws a VideoList row as a nested two-column staggered grid of MainVideoItem cells.
     */
    protected class VideoListProvider extends BaseItemProvider {

        @Override
        protected BaseItemProvider.BaseViewHolder newInstance(View view) {
            return createHolder(view);
        }

        protected VideoListViewHolder createHolder(View view) {
            return new VideoListViewHolder(view);
        }

        @Override
        public int resId() {
            return R.layout.search_item_layout_videos;
        }

        class VideoListViewHolder extends BaseItemProvider.BaseViewHolder {

            RecyclerView list;

            @Override
            public void toView(Object o) {
                bind((VideoList) o);
            }

            public VideoListViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView() {
                list = itemView.findViewById(R.id.recyclerView);
                list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                // Each cell gets a 2.5dp margin on every side, so neighbouring cells sit 5dp apart
                // and the outer edge keeps 2.5dp. The same value applies to every position, so the
                // first row and the edges get no special handling.
                list.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int offset = DensityUtils.dp2px(2.5f);
                        outRect.top = offset;
                        outRect.bottom = offset;
                        outRect.right = offset;
                        outRect.left = offset;
                    }
                });
            }

            public void bind(VideoList data) {
                MultiTypeAdapter adapter = new MultiTypeAdapter(data.list);
                adapter.register(MainVideoItem.class, new VideoViewProvider(true));
                list.setAdapter(adapter);
            }
        }
    }

    /**
     * Draws a SearchMore row whose title comes from getDesc and whose tap opens the full results
     * for its type.
     */
    protected class SearchMoreProvider extends BaseItemProvider {

        @Override
        protected BaseItemProvider.BaseViewHolder newInstance(View view) {
            return createHolder(view);
        }

        protected SearchMoreViewHolder createHolder(View view) {
            return new SearchMoreViewHolder(view);
        }

        @Override
        public int resId() {
            return R.layout.search_item_more_results;
        }

        class SearchMoreViewHolder extends BaseItemProvider.BaseViewHolder {
            TextView titleView;
            View dividerView;

            @Override
            public void toView(Object o) {
                bind((SearchMore) o);
            }

            public SearchMoreViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView() {
                titleView = (TextView) findView(R.id.title);
                dividerView = findView(R.id.divider);
                // The listener is set once per holder and casts itemValue to SearchMore when
                // clicked, instead of capturing the data from one bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMoreResults(view.getContext(), (SearchMore) itemValue);
                    }
                });
            }

            public void bind(SearchMore data) {
                // Type 1 hides the divider and any other type shows it. Both branches set the
                // visibility, because a recycled holder would otherwise keep the previous row's
                // state.
                if (data.type == 1) {
                    dividerView.setVisibility(View.GONE);
                }
                else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                titleView.setText(data.getDesc());
            }
        }
    }
}

package com.quadavan.fhvideo.video.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.quadavan.fhvideo.video.callback.ResponseListView;
import com.quadavan.fhvideo.video.presenter.SearchMorePresenter;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.fhvideo.video.support.provider.VideoViewProvider;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.DensityUtils;
import com.quadavan.library.widget.StatefulLayout;

import me.drakeet.multitype.MultiTypeAdapter;

@SuppressWarnings("unused")
public class SearchVideoFragment extends BaseListFragment implements ResponseListView {

    SearchMorePresenter presenter;

    String searchKeyword;

    // Hook run after the views are injected: a preset keyword is searched straight away.
    void onAfterViews() {
        search(searchKeyword);
    }

    @Override
    protected boolean shouldAutoRefresh() {
        // Auto refresh is off because requestPage does nothing until searchKeyword is set, either
        // from the "keyword" argument or from a non-empty keyword passed to search.
        return false;
    }

    @Override
    public void search(String keyword) {
        statefulLayout.setEmptyText(String.format("搜索不到与“%s”相关的结果", String.valueOf(keyword)));
        statefulLayout.setState(StatefulLayout.STATE_EMPTY, true);
        // A non-empty keyword replaces the current one. A null one is shown as the text "null" in
        // the empty message above.
        if (!TextUtils.isEmpty(keyword))
            searchKeyword = keyword;
        // presenter is null once onDetach has run, so this skips the refresh after detach and
        // while a refresh is already running.
        if (presenter != null && !isRefreshing) {
            refreshWithScroll(false);
        }
    }

    @Override
    public void showError(String message) {
        statefulLayout.setEmptyText(message);
        handleResponse(null);
    }

    @Override
    public void showItems(ResponseItems responseItems) {
        handleResponse(responseItems);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {
        handleResponse(null);
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        presenter = new SearchMorePresenter(getContext(), this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each side gets 2.5dp, so two neighbouring cards end up 5dp apart.
                int offset = DensityUtils.dp2px(2.5f);
                outRect.top = offset;
                outRect.bottom = offset;
                outRect.right = offset;
                outRect.left = offset;
            }
        });
    }

    @Override
    protected void onAdapterCreated(MultiTypeAdapter multiTypeAdapter) {
        multiTypeAdapter.register(MainVideoItem.class, new VideoViewProvider(true));
    }

    @Override
    protected void requestPage(String page) {
        // An empty page token (a refresh) restarts paging at 0; otherwise the presenter's counter
        // asks for the next page.
        if (!TextUtils.isEmpty(searchKeyword)) {
            if (TextUtils.isEmpty(page)) {
                presenter.resetPaging();
            }
            presenter.loadFirstPage(searchKeyword);
        }
    }

    public void onEventMainThread(FollowEvent e) {
        // Any FollowEvent reloads the results from the first page with paging reset.
        refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.detachView();
        presenter = null;
    }
}

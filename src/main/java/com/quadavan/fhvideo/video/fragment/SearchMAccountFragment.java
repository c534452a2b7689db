package com.quadavan.fhvideo.video.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.quadavan.fhvideo.video.callback.ResponseListView;
import com.quadavan.fhvideo.video.presenter.SearchMorePresenter;
import com.quadavan.fhvideo.video.db.remote.MediaAccount;
import com.quadavan.fhvideo.video.db.remote.MediaAccountCategory;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.fhvideo.video.support.provider.MACategoryItemProvider;
import com.quadavan.fhvideo.video.support.provider.MAProvider;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.widget.StatefulLayout;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Paged list of media accounts for one keyword, which is passed in through the builder's
 * setKeyword.
 */
public class SearchMAccountFragment extends BaseListFragment implements ResponseListView {
    SearchMorePresenter presenter;
    String keyword;

    /**
     * Searches the current keyword again from the first page unless a refresh is already running.
     */
    void reloadFirstPage() {
        search(keyword);
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public void search(String keyword) {
        statefulLayout.setEmptyText(String.format("搜索不到与“%s”相关的结果", String.valueOf(keyword)));
        statefulLayout.setState(StatefulLayout.STATE_EMPTY, true);
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
        }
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
    public void showItems(ResponseItems response) {
        handleResponse(response);
    }

    @Override
    public void showLoading() {
        // The keyword is cleared, so requestPage loads nothing until a later search supplies a new
        // one.
        keyword = null;
        statefulLayout.showLoading();
    }

    @Override
    public void showEmpty() {
        handleResponse(null);
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        // The presenter is created together with the list, and the first load through search
        // needs it.
        presenter = new SearchMorePresenter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onAdapterCreated(MultiTypeAdapter adapter) {
        adapter.register(MediaAccount.class, new MAProvider());
        adapter.register(MediaAccountCategory.class, new MACategoryItemProvider());
    }

    @Override
    protected void requestPage(String page) {
        if (!TextUtils.isEmpty(keyword)) {
            // An empty page means the first page, so paging is reset before loading. A refresh,
            // FollowEvent's too, passes null and so reloads from the start.
            if (TextUtils.isEmpty(page)) presenter.resetPaging();
            presenter.loadMore(keyword);
        }
    }

    public void onEventMainThread(FollowEvent event) {
        refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.detachView();
        // search checks presenter for null after this.
        presenter = null;
    }
}

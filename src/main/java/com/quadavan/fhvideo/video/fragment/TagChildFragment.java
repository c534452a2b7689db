/*
 * Shows a vertical list of videos for one tag and loads pages through ApiProvider into
 * BaseListFragment.handleResponse. requestPage wraps each MainVideoList in ResponseItems: next
 * equal to 1 means more pages, and timeline becomes the token for the next request. An empty token
 * means a refresh and is sent as page "0". Results are cached only when tagId is set. Scrolling
 * releases a list video once its row leaves the screen. Event-bus events trigger a refresh on tab
 * double-click and follow-state updates, and every finished load broadcasts VideoListLoadedEvent.
 */
package com.quadavan.fhvideo.video.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.api.ErrorMessages;
import com.quadavan.fhvideo.event.MainTabClickOnCheackedEvent;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.db.remote.MainVideoList;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.fhvideo.video.event.RecommnedTipsEvent;
import com.quadavan.fhvideo.video.event.VideoListLoadedEvent;
import com.quadavan.fhvideo.video.support.download.FollowHelper;
import com.quadavan.fhvideo.video.support.provider.VideoItemViewBinder;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.ResponseItems;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.List;

import de.greenrobot.event.EventBus;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.Observable;
import rx.Subscriber;

/**
 * @desc 频道子fragment
 */

public class TagChildFragment extends BaseListFragment {

    /**
     * Assigned in TagChildFragment_ before the superclass onCreate, and used by requestVideos and
     * the cache.
     */
    protected ApiProvider requestManager;

    // Filled from the fragment arguments
    protected long tagId;
    protected String title;

    LinearLayoutManager layoutManager;

    /**
     * Both are refreshed on every scroll callback and read only by the release check below.
     */
    int lastVisiblePosition;
    int firstVisiblePosition;
    /**
     * Mirrors setUserVisibleHint; it gates the new-video tips and the double-click refresh.
     */
    boolean userVisible = false;

    /**
     * First article id from the last refresh made while visible; 0 means none recorded yet.
     */
    long lastArticleId = 0;

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


                // Only a non-negative play position is checked against the visible range.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int position = GSYVideoManager.instance().getPlayPosition();
                    // Limits the release to players started by VideoItemViewBinder rows.
                    if (GSYVideoManager.instance().getPlayTag().equals(VideoItemViewBinder.TAG)) {
                        // Example: rows 3 to 7 are visible and the video plays at 9, so it is
                        // released unless keepPlayingOffscreen is set.
                        if ((position < firstVisiblePosition || position > lastVisiblePosition) && !FhvideoApplication.keepPlayingOffscreen) {
                            GSYVideoPlayer.releaseAllVideos();
                            // All rows are rebound so that none keeps showing the released player.
                            multiTypeAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onAdapterCreated(MultiTypeAdapter multiTypeAdapter) {
        multiTypeAdapter.register(MainVideoItem.class, new VideoItemViewBinder());
    }

    public String getTitle() {
        return title;
    }

    @SuppressWarnings("Convert2Lambda")
    @Override
    protected void requestPage(final String page) {
        Subscriber<HttpResponse<MainVideoList>> subscriber = new BaseResponseDataSubscriber<MainVideoList>() {
            @Override
            public void onDataResponse(MainVideoList data) {
                handleData(data);
            }

            @Override
            public void onEnd() {
                notifyListLoaded();
            }

            public void handleData(MainVideoList data) {
                //错误处理
                if (data == null) {
                    // A null payload is turned into the error items from ErrorMessages.
                    handleResponse(ErrorMessages.errorItems());
                } else {
                    // Tips are checked only on a refresh (empty page) while the tab is visible.
                    if (TextUtils.isEmpty(page) && userVisible) {
                        if (data.articles == null || data.articles.isEmpty()) {
                            postTips("没有更多新视频");
                        } else {
                            long oldId = lastArticleId;
                            lastArticleId = data.articles.get(0).id;
                            // Example: a refresh returns first id 512 and lastArticleId was 0, so
                            // there is no tip; the next refresh returns 512 again, so a tip is
                            // posted. An id of 0 never posts one.
                            if (lastArticleId > 0 && oldId == lastArticleId) {
                                postTips("没有更多新视频");
                            }
                        }
                    }

                    ResponseItems responseItems = new ResponseItems() {
                        @Override
                        public List<MainVideoItem> getItems() {
                            return data.articles;
                        }

                        @Override
                        public boolean hasMore() {
                            return data.next == 1;
                        }

                        @Override
                        public String getMorePage() {
                            // This token comes back to requestPage as the page for the next load.
                            return String.valueOf(data.timeline);
                        }

                    };
                    handleResponse(responseItems);
                }
            }

        };


        addSubscription(subscriber);

        Observable<HttpResponse<MainVideoList>> flowable = requestVideos(page);
        // The cache key names the list by tagId; the lists that leave it 0 (an author's videos, a
        // discover channel) would share one key, so they are not cached.
        if (tagId > 0)
            flowable = flowable.compose(requestManager.getCache().transformer(buildCacheKey(page), com.zchu.rxcache.strategy.CacheStrategy.firstRemote()));
        flowable.subscribe(subscriber);
    }

    /**
     * Run from the subscriber's onEnd; it stops the refresh indicator and tells listeners that a
     * load finished.
     */
    void notifyListLoaded() {
        refreshLayout.refreshComplete();
        EventBus.getDefault().post(new VideoListLoadedEvent());
    }

    /**
     * Example: with cacheScope "a" and tagId 7, a null page gives "tab_videos_a_7_null", an empty
     * one gives "tab_videos_a_7_" and page "1500" gives "tab_videos_a_7_1500".
     */
    String buildCacheKey(String morePage) {
        return String.format("%s_%s_%s_%s", "tab_videos", FhvideoApplication.cacheScope, String.valueOf(tagId), String.valueOf(morePage));
    }

    protected Observable<HttpResponse<MainVideoList>> requestVideos(String page) {
        // Both null and empty tokens become "0", and each request asks for 10 items.
        if (TextUtils.isEmpty(page))
            page = "0";
        return requestManager.getService().getTagVideos(tagId, page, 10);
    }

    public void scrollToTopAndRefresh() {
        // Scrolls to the top before calling the base refresh, so the reloaded list opens at its
        // first row.
        recyclerView.scrollToPosition(0);
        super.refresh();
    }

    //双击tab刷新
    public void onEventMainThread(MainTabClickOnCheackedEvent mainTabEvent) {
        // Acts only for tab "0", only under IndexFragment and only on the visible child, so hidden
        // sibling tabs do not reload.
        if (mainTabEvent != null && "0".equals(mainTabEvent.getTab())) {
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof IndexFragment && userVisible) {
                scrollToTopAndRefresh();
            }
        }
    }

    public void onEventMainThread(FollowEvent followEvent) {
        // Updates the follow state of the shown rows without reloading the list.
        FollowHelper.updateFollowState(recyclerView, followEvent);
    }

    public void postTips(String tips) {
        EventBus.getDefault().post(new RecommnedTipsEvent(tips));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Recorded before super is called; when the tab is hidden, playback is paused.
        userVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            GSYVideoManager.onPause();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}

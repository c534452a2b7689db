/*
 * Shows the follow screen. While the server returns recommended authors, the first page gets a
 * header row, and follows made in the rows are counted in followedIds, which drives the bottom
 * bar; once it returns posts instead, the bar is hidden. The show-videos button calls refresh only
 * after at least one follow. initFollowState has to run after the views are injected, as
 * FollowIntroFragment_ does.
 */
package com.quadavan.fhvideo.follow.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.follow.db.remote.FollowInfoList;
import com.quadavan.fhvideo.follow.db.remote.IntroUper;
import com.quadavan.fhvideo.follow.intro.IntroHeadBinder;
import com.quadavan.fhvideo.follow.intro.UperBinder;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.fhvideo.video.fragment.TagChildFragment;
import com.quadavan.fhvideo.video.support.provider.VideoItemViewBinder;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.util.ToastUtil;

import java.util.HashSet;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Subscriber;

public class FollowIntroFragment extends TagChildFragment {

    View bottomLayout;
    TextView followCountText;
    TextView showVideosText;

    /**
     * Ids followed on this screen. They drive the bottom bar's visibility and count text, and are
     * cleared whenever the first page of an author list arrives.
     */
    HashSet<Long> followedIds;

    @Override
    protected void onAdapterCreated(MultiTypeAdapter multiTypeAdapter) {
        TextView titleTv = findView(R.id.custom_title_name);
        titleTv.setText("关注");
        statefulLayout.setEmptyText("点关注不迷路");
        // Recommended authors, MainVideoItem rows and the empty-string header each get their own
        // row binder.
        multiTypeAdapter.register(IntroUper.class, new UperBinder());
        multiTypeAdapter.register(MainVideoItem.class, new VideoItemViewBinder());
        multiTypeAdapter.register(String.class, new IntroHeadBinder());
    }

    @Override
    protected void requestPage(String morePage) {
        Subscriber<HttpResponse<FollowInfoList>> subscriber = new BaseResponseDataSubscriber<FollowInfoList>() {
            @Override
            public void onDataResponse(FollowInfoList followInfoList) {
                handleResult(followInfoList);
            }

            public void handleResult(FollowInfoList followInfoList) {
                // A page of posts gets no header and leaves followedIds as it is.
                if (followInfoList.hasFollow()) {
                    bottomLayout.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(morePage)) {
                    // A freshly loaded author list starts the count from zero; a further page of
                    // authors keeps it and gets no second header.
                    followedIds.clear();
                    refreshFollowState();
                    // The empty string is rendered by IntroHeadBinder as the list header
                    followInfoList.getItems().add(0, "");
                }
                FollowIntroFragment.this.handleResponse(followInfoList);
            }
        };
        addSubscription(subscriber);
        // Ten items per request; morePage is passed on as is, and handleResult treats an empty one
        // as the first page.
        requestManager.getService()
                .getFollowInfo(10, morePage)
                .subscribe(subscriber);
    }

    /**
     * Shows the bar state at once, so bottomLayout and followCountText must already be set; the
     * new set starts empty and so hides the bar.
     */
    void initFollowState() {
        followedIds = new HashSet<>();
        refreshFollowState();
    }

    void onShowVideosClicked() {
        // With nothing followed it only shows a hint toast; otherwise it calls refresh.
        if (followedIds.isEmpty()) {
            ToastUtil.show("请先关注作者");
        } else {
            refresh();
        }
    }

    void refreshFollowState() {
        // Example: three followed ids make the bar visible and put 3 into the count text, while
        // zero ids hide it.
        bottomLayout.setVisibility(followedIds.size() > 0 ?View.VISIBLE:View.GONE);
        followCountText.setText(String.format("已关注%d人", followedIds.size()));
    }

    @Override
    public void onEventMainThread(FollowEvent event) {
        if (event.isFollow) {
            if (event.user != null) {
                followedIds.add(event.user.id);
            }
        } else {
            if (event.user != null) {
                followedIds.remove(event.user.id);
            }
        }

        refreshFollowState();

        // Row follows carry the text "intro" and only update the count; an event with null or
        // empty text also calls refresh.
        if (TextUtils.isEmpty(event.text)) {
            refresh();
        }
    }

}

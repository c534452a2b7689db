/*
 * Fragment listing moment items on top of TagChildFragment's paging. It titles the toolbar, hides
 * the list's scroll bar, and refreshes on a RefreshEvent only for a logged-in user. requestPage
 * builds a subscriber that turns a MomentList response into ResponseItems for the base class.
 * Paging treats next == 1 as more pages and uses timeline, as a string, for the next page key.
 */
package com.quadavan.fhvideo.follow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.following.provider.MomentItem;
import com.quadavan.fhvideo.following.provider.MomentList;
import com.quadavan.fhvideo.user.event.RefreshEvent;
import com.quadavan.fhvideo.video.fragment.TagChildFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.ResponseItems;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Subscriber;

public class MomentFragment extends TagChildFragment {
    Toolbar toolbar;
    TextView titleView;
    /**
     * Assigned in MomentFragment_'s initFragment during onCreate.
     */
    ApiProvider apiProvider;
    /**
     * Looked up in MomentFragment_'s onViewChanged and cleared there when the view is destroyed.
     */
    View bottomLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar may be absent from the layout; the title and icon are set only when it
        // exists.
        if (toolbar != null) {
            titleView = view.findViewById(R.id.custom_title_name);
            titleView.setText("关注");
            // A null icon removes the navigation button from the toolbar.
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView){
        recyclerView.setVerticalScrollBarEnabled(false);
    }


    @Override
    protected void onAdapterCreated(MultiTypeAdapter multiTypeAdapter) {

    }

    /**
     * Ignores the event when nobody is logged in, so the list is not reloaded for a logged-out
     * user.
     */
    public void onEventMainThread(RefreshEvent event){
        if(UserSession.isLogin(getContext())){
            refresh();
        }
    }
    @Override
    protected void requestPage(String morePage) {
        Subscriber<HttpResponse<MomentList>> subscriber = new BaseResponseDataSubscriber<MomentList>() {
            @Override
            public void onDataResponse(MomentList data) {
                handleMomentData(data);
            }

            @Override
            public void onEnd() {
                // Ends the pull-to-refresh animation once the subscriber finishes.
                refreshLayout.refreshComplete();
            }

            public void handleMomentData(final MomentList data){
                // A null body is passed on as no items, and the empty state is shown.
                if (data == null) {
                    handleResponse(null);
                    statefulLayout.showEmpty();
                    return;
                }

                // Exposes posts as the items; hasMore is true only when next equals 1, and the
                // page key is timeline as text, e.g. 1520 becomes "1520".
                ResponseItems items = new ResponseItems<MomentItem>() {
                    @Override
                    public List<MomentItem> getItems() {
                        return data.posts;
                    }

                    @Override
                    public boolean hasMore() {
                        return data.next == 1;
                    }

                    @Override
                    public String getMorePage() {
                        return String.valueOf(data.timeline);
                    }
                };

                handleResponse(items);
            }
        };
        // Hands the subscriber to the base class's subscription tracking.
        addSubscription(subscriber);

        if (TextUtils.isEmpty(morePage)) {
        }
    }
}

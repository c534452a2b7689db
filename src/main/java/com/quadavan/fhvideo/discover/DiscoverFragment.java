/*
 * Shows the discovery feed: a banner header above a two-column grid that mixes full-width section
 * rows with half-width video cells. initViews sets up the grid, adapter, span rules, spacing and
 * scroll handling, and registers a network receiver. loadDiscovery fetches data, handleDiscovery
 * rebuilds the shared items list, and updateLayoutRelations tags each video as left or right
 * column so the item decoration can pad it. The banner's video is paused, resumed or stopped by
 * scrolling, lifecycle callbacks, visibility hints and network changes. initViews needs the view
 * fields already set, and its receiver registration is undone in onDestroyView.
 */
package com.quadavan.fhvideo.discover;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.widget.view.FadeMoveItemAnimator;
import com.quadavan.fhvideo.discover.bean.DailyRecommendHead;
import com.quadavan.fhvideo.discover.bean.DiscoverHeader;
import com.quadavan.fhvideo.discover.bean.DiscoverSubscription;
import com.quadavan.fhvideo.discover.bean.Discovery;
import com.quadavan.fhvideo.discover.bean.EntertainmentHead;
import com.quadavan.fhvideo.discover.bean.EntertainmentOne;
import com.quadavan.fhvideo.discover.provider.DailyRecommendHeadViewBinder;
import com.quadavan.fhvideo.discover.provider.EntertainmentHeadViewBinder;
import com.quadavan.fhvideo.discover.provider.EntertainmentOneViewBinder;
import com.quadavan.fhvideo.discover.provider.SubscriptionViewBinder;
import com.quadavan.fhvideo.discover.provider.VideoItemHolder;
import com.quadavan.fhvideo.discover.provider.VideoItemProvider;
import com.quadavan.fhvideo.discover.view.BannerView;
import com.quadavan.fhvideo.discover.view.BannerView_;
import com.quadavan.fhvideo.user.event.RefreshEvent;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.library.BaseLazyFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.recyclerview.adapter.WrapAdapter;
import com.quadavan.library.util.DensityUtils;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Subscription;

public class DiscoverFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    BannerView bannerView;

    TextView emptyTextView;

    TextView titleView;

    ApiProvider apiClient;

    private NetworkReceiver receiver;
    /**
     * Backing list for the grid, in display order below the banner; the adapter in initViews is
     * built on it, and handleDiscovery clears and refills it.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * View type that getSpanSize and the item decoration treat as a half-width video cell; every
     * other type spans the whole row.
     */
    private int videoItemViewType = 2;

    void initViews() {
        titleView.setText("发现");

        refreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);
        // Two spans per row: a video cell takes one span, everything else takes both.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        final MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(items);
        multiTypeAdapter.register(DiscoverSubscription.class, new SubscriptionViewBinder());
        multiTypeAdapter.register(DailyRecommendHead.class, new DailyRecommendHeadViewBinder());
        multiTypeAdapter.register(MainVideoItem.class, new VideoItemProvider(true));
        multiTypeAdapter.register(EntertainmentHead.class, new EntertainmentHeadViewBinder());
        multiTypeAdapter.register(EntertainmentOne.class, new EntertainmentOneViewBinder());
        WrapAdapter wrapAdapter = new WrapAdapter(multiTypeAdapter);
        // The banner is a header of the wrapping adapter, not an entry in items, so wrapped
        // positions run one ahead of items.
        bannerView = BannerView_.build(getActivity());
        wrapAdapter.addHeaderView(bannerView);
        recyclerView.setAdapter(wrapAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // position 0 is the banner header, so the inner adapter is offset by one
                if (position != 0 && multiTypeAdapter.getItemViewType(position - 1) == videoItemViewType) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new FadeMoveItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the banner's top no more than 12dp above its resting
                // edge, the centre cover is selected again; further up, the banner is left alone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (bannerView != null) {
                        float y = bannerView.getY() - recyclerView.getScaleY();
                        if (y >= -DensityUtils.dp2px(12.0F)) {
                            bannerView.selectCenterCover();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (bannerView != null) {
                    float y = bannerView.getY() - recyclerView.getScaleY();
                    // bottom is the banner's lower edge less a 44dp band. Example: a 600px banner
                    // at y = -560 with 44dp as 132px gives -560 + 600 - 132 = -92, so the video
                    // pauses while about 40px of the banner still shows.
                    float bottom = y + bannerView.getHeight() - DensityUtils.dp2px(44.0F);
                    if (bottom <= 0) {
                        bannerView.pauseVideo();
                    }
                }
            }
        });

        // Only the connectivity action is acted on in NetworkReceiver. Each run of initViews
        // registers a new receiver, and onDestroyView unregisters it; the two must stay paired,
        // because unregistering a receiver that is not registered throws.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * A data response rebuilds the list, and onEnd clears the pull-to-refresh spinner that the
     * swipe gesture or loadData turned on. The subscription is handed to addSubscription.
     */
    public void loadDiscovery() {
        Subscription s = apiClient.getService().getDiscovery()
                .subscribe(new BaseResponseDataSubscriber<Discovery>() {
                    @Override
                    public void onDataResponse(Discovery discovery) {
                        handleDiscovery(discovery);
                    }

                    @Override
                    public void onEnd() {
                        refreshLayout.setRefreshing(false);
                    }
                });
        addSubscription(s);
    }

    /**
     * Rebuilds items in order: a subscription row when media accounts exist, then a
     * daily-recommendation heading followed by its videos, then the entertainment entries. Banners
     * go to the header view, not the list, and a payload with no banners leaves the banner showing
     * its previous content.
     */
    public void handleDiscovery(Discovery discovery) {
        items.clear();
        if (discovery.banners != null && discovery.banners.size() > 0) {
            bannerView.bindHeader(new DiscoverHeader(discovery.banners));
        }
        if (discovery.mediaAccounts != null && discovery.mediaAccounts.size() > 0) {
            items.add(new DiscoverSubscription(discovery.mediaAccounts));
        }
        if (discovery.dailyRecommendation != null && discovery.dailyRecommendation.size() > 0) {
            items.add(new DailyRecommendHead());
            for (MainVideoItem videoItem : discovery.dailyRecommendation) {
                items.add(videoItem);
            }
        }
        // addAll throws on null, so getEntertainmentList must return a list, even an empty one.
        items.addAll(discovery.getEntertainmentList());
        // Column tags must be set before the refresh is announced, because the decoration reads
        // them when the cells are laid out.
        updateLayoutRelations();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Pads only video cells. A left-column cell gets 12dp on the outer side and 4dp toward its
     * neighbour, and a right-column cell gets the mirror image, so the columns sit 8dp apart with
     * 12dp page margins. Rows are 12dp apart, except the last row of a block, which gets 18dp.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // These positions come from the wrapping adapter, so they count the banner header.
            int itemPosition = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            if (parent.getAdapter().getItemViewType(itemPosition) == videoItemViewType) {
                // The cast assumes every view of the video type is held by a VideoItemHolder,
                // whose itemValue carries the column tag set in updateLayoutRelations.
                VideoItemHolder videoItemHolder = (VideoItemHolder) parent.findContainingViewHolder(view);
                int left = 0, right = 0, top = 0, bottom = 0;
                if (videoItemHolder.itemValue._lrRela == 1) {
                    left = DensityUtils.dp2px(12.0F);
                    right = DensityUtils.dp2px(4.0F);
                    bottom = DensityUtils.dp2px(12.0F);
                } else {
                    left = DensityUtils.dp2px(4.0F);
                    right = DensityUtils.dp2px(12.0F);
                    bottom = DensityUtils.dp2px(12.0F);
                }

                // last row of a video block gets a larger bottom gap
                if (itemPosition + 1 < totalCount && parent.getAdapter().getItemViewType(itemPosition + 1) != videoItemViewType) {
                    bottom = DensityUtils.dp2px(18.0F);
                }

                // Looking two positions ahead also catches a left cell whose neighbour is still a
                // video. Example: four videos followed by a section gives the 3rd cell 18dp
                // through this check and the 4th through the one above; with three videos the 2nd
                // cell sits in the row above and keeps 12dp.
                if (videoItemHolder.itemValue._lrRela == 1 && itemPosition + 2 < totalCount && parent.getAdapter().getItemViewType(itemPosition + 2) != videoItemViewType) {
                    bottom = DensityUtils.dp2px(18.0F);
                }
                outRect.set(left, top, right, bottom);
            }
        }
    };

    // marks consecutive video items as left (1) or right (2) column
    void updateLayoutRelations() {
        // pos counts videos in the current run and restarts after any other item, so every block
        // begins in the left column. Example: subscription, heading, five videos, then a section
        // gives the videos 1, 2, 1, 2, 1.
        int pos = 0;
        for (Object item : items) {
            if (item instanceof MainVideoItem) {
                pos++;
                ((MainVideoItem) item)._lrRela = pos % 2 == 1 ? 1 : 2;
            } else {
                pos = 0;
            }
        }
    }

    /**
     * Reloads the whole feed when a RefreshEvent is delivered.
     */
    public void onEventMainThread(RefreshEvent event) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Runs for a swipe and also, through loadData and onEventMainThread, for reloads started
        // in code; either way the banner video stops before the request.
        bannerView.stopVideo();
        loadDiscovery();
    }


    @Override
    public void onPause() {
        super.onPause();
        updateBannerVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBannerVisibility(true);
    }

    /**
     * When visible, the banner selects its centre cover after 500ms; when hidden, its video
     * pauses. Does nothing before the banner exists.
     */
    void updateBannerVisibility(boolean isVisibleToUser) {
        if (bannerView != null) {
            if (isVisibleToUser) {
                bannerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerView.selectCenterCover();
                    }
                }, 500);
            } else {
                bannerView.pauseVideo();
            }
        }
    }

    @Override
    protected void loadData() {
        // A refresh started in code does not show the spinner by itself, so it is turned on here;
        // onEnd in loadDiscovery turns it off.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the first load the banner is left alone; after it, tab visibility changes pause
        // or resume it.
        if (isLoaded()) {
            updateBannerVisibility(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onDestroyView() {
        // The banner is stopped before the base teardown, and the receiver registered in initViews
        // is released afterwards.
        if (bannerView != null) {
            bannerView.stopVideo();
        }
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Reacts to network changes by pausing, resuming or confirming banner playback.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The Wi-Fi state actions in the filter fall through here unhandled.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null && NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    // On Wi-Fi, banner playback follows whether the fragment is currently visible
                    // to the user.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        updateBannerVisibility(getUserVisibleHint());
                    }

                    // Moving to mobile data while the banner plays pauses it and opens a dialog.
                    // The positive button calls showPlayer(true); the negative one leaves the
                    // video paused.
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE
                            && bannerView != null && bannerView.isPlaying()) {
                        bannerView.pauseVideo();
                        new AlertDialog.Builder(getContext()).setMessage("当前不在wifi环境下，是否继续播放视频？").
                                setPositiveButton("土豪，随意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        bannerView.showPlayer(true);
                                    }
                                }).setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

                    }
                }
            }
        }
    }
}

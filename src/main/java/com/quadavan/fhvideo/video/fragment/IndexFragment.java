/*
 * Hosts the home page's channel tabs. ChannelTabPresenter delivers channels to showChannels, which
 * rebuilds the tab strip and a pager adapter, while RecommendPresenter fills the inherited list
 * behind tab 0. Tab 0 hides the pager, leaving the recommend list; higher tabs show the matching
 * pager page. The channel popup decides which channels become tabs and reports reorders through
 * channelListener, which rebuilds and saves the tabs. EventBus events drive list refreshes,
 * channel reloads and removal of disliked items.
 */
package com.quadavan.fhvideo.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.channellib.channel.channel.presenter.ChannelPopupPresenter;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.event.MainTabClickOnCheackedEvent;
import com.quadavan.fhvideo.user.event.RefreshEvent;
import com.quadavan.fhvideo.video.activity.SearchActivity_;
import com.quadavan.fhvideo.video.callback.ChannelListView;
import com.quadavan.fhvideo.video.callback.VideoListView;
import com.quadavan.fhvideo.video.db.remote.ChannelList;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.event.SelectDislikeEvent;
import com.quadavan.fhvideo.video.event.VideoListLoadedEvent;
import com.quadavan.fhvideo.video.presenter.ChannelTabPresenter;
import com.quadavan.fhvideo.video.presenter.RecommendPresenter;
import com.quadavan.fhvideo.video.support.provider.TitleProvider;
import com.quadavan.fhvideo.video.support.provider.VideoViewProvider;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The index page: the user's channels as tabs. The fixed recommend tab is this fragment's own
 * list, fed by RecommendPresenter; every other channel is a page of the pager (the fixed hot
 * channel a HotFragment, the others TagChildFragments).
 */
public class IndexFragment extends IndexBaseFragment
        implements ChannelListView, VideoListView {

    TabLayout tabLayout;
    ViewPager viewPager;
    ChannelTabPresenter channelPresenter;
    RecommendPresenter recommendPresenter;
    ChannelPopupPresenter<ChannelList.Channel> channelPopup;
    /** Every channel, subscribed first, as the presenter delivered them. */
    final List<ChannelList.Channel> channels = new ArrayList<>();
    /** The tabs shown: the recommend tab, then the subscribed channels in the stored order. */
    final List<ChannelList.Channel> tabs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_fragment_index, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        channelPresenter = new ChannelTabPresenter(getActivity(), this);
        recommendPresenter = new RecommendPresenter(getActivity(), this);
        // channelListener is a field set at construction, so it already exists when the popup
        // receives it here.
        channelPopup = new ChannelPopupPresenter<>(getActivity(), channelListener, view);
        channelPopup.bindSwitchView(view.findViewById(R.id.channelSwitch));
        view.findViewById(R.id.searchEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity_.intentBuilder(v.getContext()).start();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        super.onViewCreated(view, savedInstanceState);
        // The result arrives in showChannels, which needs channelPopup, viewPager and tabLayout,
        // all assigned above.
        channelPresenter.loadChannels();
    }

    @Override
    public void onDestroyView() {
        // Both presenters belong to this view's lifetime; the next onViewCreated makes a new pair.
        channelPresenter.detachView();
        recommendPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {
    }

    @Override
    protected void onAdapterCreated(MultiTypeAdapter multiTypeAdapter) {
        multiTypeAdapter.register(MainVideoItem.class, new VideoViewProvider(true));
        multiTypeAdapter.register(String.class, new TitleProvider());
    }

    @Override
    protected void loadData(String morePage) {
        // A first load (no page token and no items yet) asks for the initial list; anything else
        // goes to refreshRecommend. Example: morePage null with 12 items shown takes
        // refreshRecommend, and so does any non-null morePage.
        if (morePage == null && items.isEmpty()) {
            recommendPresenter.loadRecommend();
        } else {
            recommendPresenter.refreshRecommend();
        }
    }

    /** Tab 0 is the recommend list; tab n is page n - 1 of the pager, whose video pauses when it hides. */
    void showTab(int position) {
        // Tabs carry the recommend entry that pages lack, so tab 3 shows page 2; false skips the
        // page-change animation.
        viewPager.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (position > 0) {
            viewPager.setCurrentItem(position - 1, false);
        } else {
            // The pager is only hidden, not torn down, so a video playing on a page is paused
            // through the global player manager.
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void showChannels(List<ChannelList.Channel> list) {
        channels.clear();
        channels.addAll(list);
        // The popup gets the full list to track subscriptions and order; showSubscribed then asks
        // it back for the subscribed subset.
        channelPopup.saveChannels(channels);
        showSubscribed();
    }

    void showSubscribed() {
        tabs.clear();
        // The recommend entry comes from the presenter, not the server list, so it is always index
        // 0 and never a pager page.
        tabs.add(channelPresenter.createDefaultChannel());
        for (ChannelList.Channel channel : channelPopup.filterSubscribed(channels)) {
            tabs.add(channel);
        }
        // pages is a view of tabs from index 1, so adapter position n is tab n + 1; with only the
        // recommend tab, pages is empty and the pager has no pages.
        final List<ChannelList.Channel> pages = tabs.subList(1, tabs.size());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ChannelList.Channel channel = pages.get(position);
                // Both paths pass the channel's id and name; for TagChildFragment they go into its
                // arguments under tagId and title.
                if (channel.isFix == 1) {
                    return HotFragment_.builder().withTagId(channel.id).withTitle(channel.name).build();
                }
                Fragment fragment = new TagChildFragment_();
                Bundle args = new Bundle();
                args.putLong("tagId", channel.id);
                args.putString("title", channel.name);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager, on a data change, recreate each page instead of
                // keeping the fragment it had at that position.
                return POSITION_NONE;
            }
        });
        // The adapter is set first: adding the first tab to the emptied strip selects it, which
        // runs showTab(0), so each rebuild returns to the recommend tab with the pager hidden.
        tabLayout.removeAllTabs();
        for (ChannelList.Channel channel : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(channel.name));
        }
    }

    /** The channel manager: a picked channel is selected, a changed order is shown and saved. */
    final ChannelPopupPresenter.ChannelRefreshListener channelListener = new ChannelPopupPresenter.ChannelRefreshListener() {
        @Override
        public void onChannelsChanged(boolean changed, int position) {
            if (changed) {
                onRefresh();
            }
            // The rebuild above resets the selection to tab 0, so this select comes after it; the
            // +1 skips the recommend tab, so position 0 selects tab 1.
            TabLayout.Tab tab = tabLayout.getTabAt(position + 1);
            if (tab != null) {
                tab.select();
            }
        }

        @Override
        public void onRefresh() {
            showSubscribed();
            // tabs is passed whole, so the saved list includes the recommend entry at index 0.
            channelPresenter.saveTabs(tabs);
        }
    };

    /** A re-tap of the home tab refreshes the recommend list while it shows; channel pages refresh themselves. */
    public void onEventMainThread(MainTabClickOnCheackedEvent event) {
        if ("0".equals(event.getTab()) && tabLayout.getSelectedTabPosition() == 0) {
            recyclerView.scrollToPosition(0);
            setRefreshing(true);
            onRefresh();
        }
    }

    /** A sign-in or a game pick changes the user's channels: the tabs reload, as the other home tabs do. */
    public void onEventMainThread(RefreshEvent event) {
        channelPresenter.loadChannels();
    }

    /** The end of a recommend load: the spinner stops, and the home tab's refresh icon with it. */
    void loadEnded() {
        setRefreshing(false);
        EventBus.getDefault().post(new VideoListLoadedEvent());
    }

    public void onEventMainThread(SelectDislikeEvent event) {
        int position = event.position;
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // Items are indexed without the wrapper's header rows: item 2 with one header is
            // adapter row 3.
            wrapperAdapter.notifyItemRemoved(position + wrapperAdapter.getHeaderCount());
        }
        recommendPresenter.dislikeVideo(event.vid, event.type);
    }

    @Override
    public void showError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showLoading() {
        loadEnded();
    }

    @Override
    public void showItems(ResponseItems page) {
        onResponse(page);
    }

    @Override
    public void showEmpty() {
        loadEnded();
        // Existing items stay on screen after an empty result; the empty view shows only when
        // nothing has been loaded at all.
        if (items.isEmpty()) {
            statefulLayout.showEmpty();
        } else {
            statefulLayout.showContent();
        }
    }

    @Override
    public void hideLoading() {
        // Unlike loadEnded, this only stops the spinner and posts no VideoListLoadedEvent.
        setRefreshing(false);
    }
}

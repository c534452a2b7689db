/*
 * Robolectric tests of IndexFragment inside MainActivity for a signed-in guest. They cover channel
 * reordering saved to the server and read back by a new activity, refresh and paging of the
 * recommend list, and row titles after a refresh far down the list. They also cover opening and
 * disliking a recommended video, channel tab feeds with in-place players, a channel page reused
 * while offline, and following an author from a row's share sheet. Before each test, open launches
 * the activity, keeps the fragment and its recommend list, and waits for the first titles.
 * showTab, page and feed find the channel page being shown and read its player titles.
 */
package com.quadavan.fhvideo.video.fragment;

import static com.quadavan.fhvideo.AppTestSupport.await;
import static com.quadavan.fhvideo.AppTestSupport.clickText;
import static com.quadavan.fhvideo.AppTestSupport.data;
import static com.quadavan.fhvideo.AppTestSupport.texts;
import static com.quadavan.fhvideo.AppTestSupport.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiService;
import com.quadavan.fhvideo.common.widget.view.CommonVideoPlayer;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.ShareActivity_;
import com.quadavan.fhvideo.user.ShareSheets;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.fhvideo.video.db.remote.ChannelList;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.db.remote.VRecommendVideo;
import com.quadavan.fhvideo.video.support.provider.VideoItemViewBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The index page of a signed-in guest: its channel tabs and the recommend list, against the
 * backend stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    /**
     * Set in open before each test; list is the recommend RecyclerView.
     */
    private MainActivity home;
    private IndexFragment index;
    private RecyclerView list;

    @Before
    public void open() {
        AppTestSupport.signInAsGuest();
        home = AppTestSupport.launch();
        index = AppTestSupport.indexPage(home);
        list = (RecyclerView) index.getView().findViewById(R.id.recyclerView);
        // The recommend list loads asynchronously, so tests start only after at least one title is
        // bound.
        await(() -> titles(list).size() > 0);
    }

    @Test
    public void channelReorderIsSavedAndReadBack() {
        View tabs = index.getView().findViewById(R.id.tabLayout);
        // The editor is only opened once the four channel tabs are shown in their starting order.
        await(() -> texts(tabs).equals(asList("推荐", "热门", "搞笑", "音乐")));
        index.getView().findViewById(R.id.channelSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View manager = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // Entering edit mode, removing 搞笑 and adding it back moves it to the end, and × closes the
        // editor; the tabs follow at once.
        clickText(manager, "编辑");
        clickText(manager, "搞笑");
        clickText(manager, "+ 搞笑");
        clickText(manager, "×");
        assertEquals(asList("推荐", "热门", "音乐", "搞笑"), texts(tabs));

        ApiService api = ApiFactory.getInstance(home).getService();
        // The server's mine list holds only the user's channels, without 推荐, so the saved order is
        // 热门, 音乐, 搞笑.
        await(() -> names(data(api.getChannels()).mine).equals(asList("热门", "音乐", "搞笑")));
        // A new MainActivity has to read the saved order back and show 推荐 first, then the
        // reordered channels.
        MainActivity again = AppTestSupport.open(MainActivity.class, new Intent());
        View tabsAgain = AppTestSupport.indexPage(again).getView().findViewById(R.id.tabLayout);
        await(() -> texts(tabsAgain).equals(asList("推荐", "热门", "音乐", "搞笑")));
    }

    @Test
    public void aRefreshPutsNewVideosFirstAndTheEndOfTheListLoadsTheNextPage() {
        // a blank row and the footer follow the first six
        int count = list.getAdapter().getItemCount();
        assertEquals(8, count);

        // Each later load adds six rows: a refresh makes 14, and reaching the end of the list
        // makes 20.
        index.onRefresh();
        await(() -> list.getAdapter().getItemCount() == count + 6);
        // A refreshed video is placed first. Its title ends with the full-width space that is
        // added for videos that can be disliked.
        await(() -> titles(list).get(0).equals("动作游戏无伤通关合集　"));

        // Scrolling by a very large distance reaches the end of the list and triggers the next
        // page.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == count + 12);
        // Scrolling to count + 10 brings the newest page into view, so its last title can be
        // checked.
        list.scrollToPosition(count + 10);
        await(() -> titles(list).get(titles(list).size() - 1).equals("清蒸鲈鱼的做法　"));
    }

    @Test
    public void aRefreshFarDownTheListKeepsEveryRowShowingItsOwnVideo() {
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 8 + 6);
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 8 + 12);
        index.onRefresh();
        // Two pages loaded and then a refresh make 8 + 18 = 26 items.
        await(() -> list.getAdapter().getItemCount() == 8 + 18);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Subtracting the wrapper's header count turns an adapter position into an index into
            // index.items.
            int position = list.getChildAdapterPosition(row) - index.wrapperAdapter.getHeaderCount();
            TextView title = (TextView) row.findViewById(R.id.title);
            // Rows without a title view, positions past the items, and items that are not
            // MainVideoItem are skipped.
            if (title != null && position < index.items.size() && index.items.get(position) instanceof MainVideoItem) {
                MainVideoItem video = (MainVideoItem) index.items.get(position);
                // A bound title equals its own video's title, plus a full-width space when
                // canDislike is true.
                assertEquals(video.title + (video.canDislike() ? "　" : ""), title.getText().toString());
            }
        }
    }

    @Test
    public void aRecommendedVideoOpensAndADislikedOneLeavesTheListAndTheFeed() {
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The first recommended row is video 107.
        assertEquals(107L, detail.getLongExtra("aid", 0));

        int count = list.getAdapter().getItemCount();
        // Choosing 不感兴趣 in the del dialog closes the dialog and removes the row at once, so the
        // item count drops by one and the next video moves to the top.
        list.getChildAt(0).findViewById(R.id.del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), "不感兴趣");
        assertFalse(dialog.isShowing());
        assertEquals(count - 1, list.getAdapter().getItemCount());
        await(() -> titles(list).get(0).equals("决赛圈的五个站位细节　"));

        ApiService api = ApiFactory.getInstance(home).getService();
        // The test polls until the server's recommend feed no longer contains 107, which shows the
        // dislike reached the server.
        await(() -> {
            for (VRecommendVideo video : data(api.getRecommend()).articles) {
                if (video.id == 107L) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void channelTabsShowTheirOwnFeeds() {
        TabLayout tabs = (TabLayout) index.getView().findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() > 2);
        // feed joins the shown page's player titles with commas, so each tab must start with its
        // own first two videos.
        showTab(tabs, 1, () -> feed().startsWith("当游戏角色走进现实,决赛圈的五个站位细节"));
        showTab(tabs, 2, () -> feed().startsWith("配乐一换画风突变,办公室里的休闲游戏大赛"));
        // a row opens its video; its player plays in place and pauses when the recommend tab shows
        View row = page().getChildAt(0);
        row.performClick();
        // Clicking the row opens the detail screen for video 111.
        assertEquals(111L, shadowOf(home).getNextStartedActivity().getLongExtra("aid", 0));
        CommonVideoPlayer player = (CommonVideoPlayer) row.findViewById(R.id.player);
        // Clicking the thumbnail starts playback inside the row.
        player.getThumbImageViewLayout().performClick();
        await(() -> player.getCurrentState() == CommonVideoPlayer.CURRENT_STATE_PLAYING);
        tabs.getTabAt(0).select();
        // Selecting the recommend tab hides the channel pager and pauses that player.
        assertEquals(View.GONE, index.getView().findViewById(R.id.viewPager).getVisibility());
        assertEquals(CommonVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
    }

    @Test
    public void aChannelPageOpenedAgainOfflineShowsItsLastVideos() {
        TabLayout tabs = (TabLayout) index.getView().findViewById(R.id.tabLayout);
        // Tab index 3 is used below, so four tabs must exist.
        await(() -> tabs.getTabCount() > 3);
        showTab(tabs, 1, () -> feed().startsWith("当游戏角色走进现实,决赛圈的五个站位细节"));
        String shown = feed();
        // the pager drops the first channel's page while the third shows
        showTab(tabs, 3, () -> !feed().isEmpty() && !feed().equals(shown));
        // With the backend down, the first channel's page can only show videos it loaded earlier.
        // The finally block brings the backend back up even if the wait fails.
        AppTestSupport.backend.setDown(true);
        try {
            tabs.getTabAt(1).select();
            AppTestSupport.idleUntil(() -> feed().equals(shown));
        } finally {
            AppTestSupport.backend.setDown(false);
        }
    }

    @Test
    public void followingTheAuthorOfARowFarDownAChannelMarksThatRow() {
        TabLayout tabs = (TabLayout) index.getView().findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() > 2);
        showTab(tabs, 1, () -> !feed().isEmpty());
        RecyclerView rows = page();
        // The test scrolls until the first visible row's layout position is at least the number of
        // rows laid out, so the row checked sits past the first screenful.
        rows.scrollBy(0, 100000);
        await(() -> rows.getChildLayoutPosition(rows.getChildAt(0)) >= rows.getChildCount());
        VideoItemViewBinder.ViewHolder row = (VideoItemViewBinder.ViewHolder) rows.getChildViewHolder(rows.getChildAt(0));
        // The row starts out not followed.
        assertEquals(0, row.data.followType);

        row.itemView.findViewById(R.id.moreImageView).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launched intent is built into a real ShareActivity_, so the sheet's follow action
        // can run.
        ShareActivity_ sheet = Robolectric.buildActivity(ShareActivity_.class, intent).setup().get();
        ShareSheets.tap(sheet, "关注订阅号");
        AppTestSupport.idleUntil(() -> sheet.isFinishing());
        // The same row.data object has to be updated to followed once the sheet finishes.
        assertEquals(1, row.data.followType);
    }

    /**
     * Selects channel tab i until shown holds: the tabs come from the cache, then from the server,
     * and each time they are built again the first one is selected.
     */
    private static void showTab(TabLayout tabs, int i, Callable<Boolean> shown) {
        // The selected position is checked on every poll, so a tab row rebuilt in the meantime is
        // selected again.
        await(() -> {
            if (tabs.getSelectedTabPosition() != i) {
                tabs.getTabAt(i).select();
            }
            return shown.call();
        });
    }

    /** The list of the channel page shown, or null before it is. */
    private RecyclerView page() {
        // The channel page being shown is the child fragment whose user-visible hint is true and
        // which already has a view.
        for (android.support.v4.app.Fragment fragment : index.getChildFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** The titles on the rows' players of the channel page shown. */
    private String feed() {
        RecyclerView rows = page();
        List<String> titles = new ArrayList<>();
        // A null page gives no titles, so feed returns the empty string.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View player = rows.getChildAt(i).findViewById(R.id.player);
            if (player != null) {
                // The first text inside a player view is taken as that row's title.
                titles.add(texts(player).get(0));
            }
        }
        return String.join(",", titles);
    }

    /**
     * Maps channels to their names, keeping the server's order.
     */
    private static List<String> names(List<ChannelList.Channel> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelList.Channel channel : channels) {
            names.add(channel.name);
        }
        return names;
    }
}

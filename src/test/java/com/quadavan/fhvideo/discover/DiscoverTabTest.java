/*
 * Checks the discover tab, which is home tab 2, against the discovery page that the api returns.
 * openTab first fetches that page so the tests know which titles, nicks and ids to expect. It then
 * opens the tab and waits for rows. Each test then finds rows by their text, taps them and reads
 * the intent that AppTestSupport.nextStarted reports. Banner playback is driven by changing the
 * network that ConnectivityManager reports and by ShadowMediaPlayer. A drag helper sends raw
 * touches to the refresh layout.
 */
package com.quadavan.fhvideo.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.discover.bean.DiscoverBanner;
import com.quadavan.fhvideo.discover.bean.Discovery;
import com.quadavan.fhvideo.discover.bean.SubscriptionItem;
import com.quadavan.fhvideo.discover.view.CoverView;
import com.quadavan.fhvideo.discover.view.VideoBannerView;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.library.util.CountFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The discover tab against the stand-in's discovery page: banners, subscriptions, the daily
 * recommendation and the sections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class DiscoverTabTest {

    /**
     * These fields are set by openTab and then used by the test that called it.
     */
    private DiscoverFragment fragment;
    private View tab;
    private RecyclerView list;

    /**
     * The discovery page is fetched before the tab opens, so later reloads can't change the
     * expected values. Waiting for more than five children means the header, subscriptions and
     * daily rows are already laid out.
     */
    private Discovery openTab() {
        Discovery discovery = AppTestSupport.data(AppTestSupport.api().getDiscovery());
        fragment = AppTestSupport.homeTab(2, DiscoverFragment.class);
        tab = fragment.getView();
        list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> list.getChildCount() > 5);
        return discovery;
    }

    @Test
    public void theTabShowsTheSubscriptionsTheDailyVideosAndTheSections() {
        AppTestSupport.signInAsGuest();
        Discovery discovery = openTab();

        assertEquals("发现", ((TextView) tab.findViewById(R.id.custom_title_name)).getText().toString());
        // AppTestSupport.texts collects the texts under the subscriptions row, and the first
        // account's nick must be among them.
        List<String> subscriptions = AppTestSupport.texts(AppTestSupport.row(list, "最热订阅号"));
        assertTrue(subscriptions.toString(), subscriptions.contains(discovery.mediaAccounts.get(0).user.nick));
        View daily = AppTestSupport.row(list, "每日推荐");
        MainVideoItem first = discovery.dailyRecommendation.get(0);
        View left = AppTestSupport.row(list, first.title);
        View right = AppTestSupport.row(list, discovery.dailyRecommendation.get(1).title);
        // The first daily video must sit in the row right after the daily heading.
        assertEquals(list.indexOfChild(daily) + 1, list.indexOfChild(left));
        // Both daily videos must share a top edge, with the left one ending where or before the
        // right one starts, so they sit side by side.
        assertEquals(left.getTop(), right.getTop());
        assertTrue(left.getRight() <= right.getLeft());
        // The row after each section head must show that section's first video title.
        for (Discovery.EntertainmentSelection section : discovery.selections) {
            View head = AppTestSupport.row(list, section.name);
            View one = list.getChildAt(list.indexOfChild(head) + 1);
            assertEquals(section.list.get(0).title, ((TextView) one.findViewById(R.id.coverTitle)).getText().toString());
        }
    }

    @Test
    public void pullToRefreshShowsTheNewPopularity() {
        // This signs in as a user rather than a guest, since the test follows an account.
        AppTestSupport.signInAsUser();
        Discovery discovery = openTab();
        SubscriptionItem account = discovery.mediaAccounts.get(0);
        // The follow is made through the api, outside the tab, so only the refresh can bring the
        // new value to the screen.
        AppTestSupport.data(AppTestSupport.api().follow(account.user.id));
        // The expected popularity is one more, cast to int. A popularity of 41.0 becomes "…42".
        final String popularity = "人气值：" + (int) (account.popularity + 1);

        // onRefresh is called directly in place of a pull gesture, and the tab must reload from
        // the server.
        fragment.onRefresh();

        AppTestSupport.await(() -> AppTestSupport.texts(AppTestSupport.row(list, "最热订阅号")).contains(popularity));
    }

    @Test
    public void theCentreBannerShowsItsTitleAndOpensItsVideo() {
        AppTestSupport.signInAsGuest();
        DiscoverBanner banner = openTab().banners.get(0);
        // The first child of the list is the banner header.
        final View header = list.getChildAt(0);
        // idleUntil runs the main looper until the header's title matches the first banner. That
        // is when that banner is in the centre.
        AppTestSupport.idleUntil(() -> banner.title.contentEquals(((TextView) header.findViewById(R.id.title)).getText()));

        ViewPager pager = (ViewPager) header.findViewById(R.id.viewPager);
        // The pager may hold several pages. Every page whose banner has this title gets its cover
        // clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            CoverView cover = (CoverView) pager.getChildAt(i);
            if (cover.banner.title.equals(banner.title)) {
                cover.findViewById(R.id.cover).performClick();
            }
        }

        // The video screen must be started with "aid" equal to the id of the banner's fantasy.
        assertEquals(banner.fantasy.id, AppTestSupport.nextStarted(VideoDetailActivity_.class).getLongExtra("aid", 0));
    }

    @Test
    public void subscriptionsShowTheirRankAndPopularityAndOpenTheAccount() {
        AppTestSupport.signInAsGuest();
        List<SubscriptionItem> accounts = openTab().mediaAccounts;
        SubscriptionItem account = accounts.get(0);
        RecyclerView grid = (RecyclerView) AppTestSupport.row(list, "最热订阅号").findViewById(R.id.recyclerView);
        View item = AppTestSupport.row(grid, account.user.nick);

        // The first account's rank text is a single space, while the fourth account shows "4.".
        assertEquals(" ", ((TextView) item.findViewById(R.id.rank)).getText().toString());
        assertEquals("人气值：" + (int) account.popularity, ((TextView) item.findViewById(R.id.hot)).getText().toString());
        // Scrolling by one grid width brings the fourth account into view. await(() -> true) lets
        // pending layout work run once.
        grid.scrollBy(grid.getWidth(), 0);
        AppTestSupport.await(() -> true);
        View fourth = AppTestSupport.row(grid, accounts.get(3).user.nick);
        assertEquals("4.", ((TextView) fourth.findViewById(R.id.rank)).getText().toString());
        // The grid scrolls back, and the first account's cell is looked up again before it is
        // clicked, so the click lands on a cell that is laid out.
        grid.scrollBy(-grid.getWidth(), 0);
        AppTestSupport.await(() -> true);
        item = AppTestSupport.row(grid, account.user.nick);
        item.performClick();
        // A subscription opens the author page with the account's user id as "targetUid".
        assertEquals(account.user.id, AppTestSupport.nextStarted(AuthorCreationActivity_.class).getLongExtra("targetUid", 0));
    }

    @Test
    public void aDailyVideoShowsItsCountsAndOpensTheVideoAndTheAuthor() {
        AppTestSupport.signInAsGuest();
        MainVideoItem video = openTab().dailyRecommendation.get(0);
        View cell = AppTestSupport.row(list, video.title);

        // The play count is shown as CountFormatter formats it.
        assertEquals(CountFormatter.format(video.playCount), ((TextView) cell.findViewById(R.id.read)).getText().toString());
        // Tapping the nick opens the author, while tapping the rest of the cell opens the video.
        cell.findViewById(R.id.nick).performClick();
        assertEquals(video.user.id, AppTestSupport.nextStarted(AuthorCreationActivity_.class).getLongExtra("targetUid", 0));
        cell.performClick();
        assertEquals(video.id, AppTestSupport.nextStarted(VideoDetailActivity_.class).getLongExtra("aid", 0));
    }

    @Test
    public void aSectionOpensItsFirstVideoAndItsList() {
        AppTestSupport.signInAsGuest();
        Discovery.EntertainmentSelection section = openTab().selections.get(0);
        View head = AppTestSupport.row(list, section.name);

        // The cover in the row after the section head opens that section's first video.
        list.getChildAt(list.indexOfChild(head) + 1).findViewById(R.id.cover).performClick();
        assertEquals(section.list.get(0).id, AppTestSupport.nextStarted(VideoDetailActivity_.class).getLongExtra("aid", 0));

        // The head's title opens the section list, passing the section's name and channelId.
        head.findViewById(R.id.title).performClick();
        Intent intent = AppTestSupport.nextStarted(SelectedListActivity_.class);
        assertEquals(section.name, intent.getStringExtra("titleName"));
        assertEquals(section.channelId, intent.getLongExtra("channelId", 0));
    }

    @Test
    public void aSectionListShowsTheChannelsVideos() {
        AppTestSupport.signInAsGuest();
        Discovery.EntertainmentSelection section = openTab().selections.get(0);
        AppTestSupport.row(list, section.name).findViewById(R.id.title).performClick();
        // The channel's videos are fetched from the api to compare against the list on screen.
        List<MainVideoItem> videos = AppTestSupport.data(AppTestSupport.api().getChannelVideos(section.channelId)).articles;

        // The section list is opened from the very intent that the tap started.
        final SelectedListActivity_ screen = AppTestSupport.open(SelectedListActivity_.class, AppTestSupport.nextStarted(SelectedListActivity_.class));

        assertEquals(section.name, ((TextView) screen.findViewById(R.id.custom_title_name)).getText().toString());
        final RecyclerView videoList = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The test waits for the first title before checking rows, because the list loads
        // asynchronously.
        AppTestSupport.await(() -> AppTestSupport.texts(videoList).contains(videos.get(0).title));
        for (MainVideoItem video : videos) {
            AppTestSupport.row(videoList, video.title);
        }
        // A long scroll to the end lets the list show its last item.
        videoList.scrollBy(0, 10000);
        AppTestSupport.await(() -> true);
        // The adapter holds one item beyond the videos, so 8 videos give a count of 9.
        assertEquals(videos.size() + 1, videoList.getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedSectionListShowsOneList() {
        AppTestSupport.signInAsGuest();
        Discovery.EntertainmentSelection section = AppTestSupport.data(AppTestSupport.api().getDiscovery()).selections.get(0);
        Intent intent = SelectedListActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .withChannelId(section.channelId).withTitleName(section.name).get();

        // setup().recreate() destroys the activity and rebuilds it from its saved state, as
        // happens on a configuration change.
        SelectedListActivity_ screen = Robolectric.buildActivity(SelectedListActivity_.class, intent).setup().recreate().get();

        int lists = 0;
        // Every fragment the manager holds is counted if it is a SelectedListFragment, and exactly
        // one must survive recreation.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof SelectedListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void theOlderBannerViewShowsItsPlayControlForVideoBannersOnly() {
        AppTestSupport.signInAsGuest();
        DiscoverBanner banner = AppTestSupport.data(AppTestSupport.api().getDiscovery()).banners.get(0);
        VideoBannerView view = new VideoBannerView(RuntimeEnvironment.getApplication());

        // The banner as fetched shows the play icon. After its type is changed to TYPE_H5_URL,
        // binding it again must hide the icon.
        view.bind(banner);
        assertEquals(View.VISIBLE, view.findViewById(R.id.playImageView).getVisibility());
        banner.type = DiscoverBanner.TYPE_H5_URL;
        view.bind(banner);
        assertEquals(View.GONE, view.findViewById(R.id.playImageView).getVisibility());
    }

    @Test
    public void theBannerPreviewsOnMobileDataAndPlaysOnceOnWifi() {
        AppTestSupport.signInAsGuest();
        String title = openTab().banners.get(0).title;
        final View header = list.getChildAt(0);
        AppTestSupport.idleUntil(() -> title.contentEquals(((TextView) header.findViewById(R.id.title)).getText()));
        final View play = header.findViewById(R.id.playImageView);
        final View loading = header.findViewById(R.id.progressBar);
        // Before any Wi-Fi broadcast the banner shows its play icon and no spinner.
        assertTrue(play.isShown());
        assertFalse(loading.isShown());

        onWifi();

        // Once Wi-Fi is reported, the banner starts loading: the spinner shows and the play icon
        // hides.
        AppTestSupport.idleUntil(() -> loading.isShown() && !play.isShown());
    }

    @Test
    public void thePlayingBannerCountsDownWithoutASpinner() {
        AppTestSupport.signInAsGuest();
        // The media player's clip lasts 60000 ms and prepares with no delay.
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Rendering starts at 100 ms. A buffer underrun starts at 300 ms and lasts 200 ms.
        video.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        video.scheduleBufferUnderrunAtOffset(300, 200);
        // Every data source gets this clip, whatever URL the banner passes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> video);
        String title = openTab().banners.get(0).title;
        final View header = list.getChildAt(0);
        AppTestSupport.idleUntil(() -> title.contentEquals(((TextView) header.findViewById(R.id.title)).getText()));
        onWifi();
        final View loading = header.findViewById(R.id.progressBar);
        AppTestSupport.idleUntil(loading::isShown);

        TextureView texture = (TextureView) header.findViewById(R.id.textureView);
        // The listener is called directly with a new SurfaceTexture. This hands the banner a
        // surface for playback.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), texture.getWidth(), texture.getHeight());
        final TextView left = (TextView) header.findViewById(R.id.duration);
        // The duration field counts the time left. About 3 s into the 60000 ms clip it reads
        // "00:57".
        AppTestSupport.idleUntil(() -> "00:57".contentEquals(left.getText()));

        // The spinner must be hidden by the time the countdown shows.
        assertFalse(loading.isShown());
    }

    /** Connects the device to Wi-Fi and tells the app, as the system does. */
    private static void onWifi() {
        // This builds a connected Wi-Fi NetworkInfo.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Context context = RuntimeEnvironment.getApplication();
        // The info is made active, so code that queries ConnectivityManager sees Wi-Fi.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The connectivity broadcast carries the same info as an extra, so receivers hear of the
        // change as well.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
    }

    @Test
    public void offlineTheBannerAsksToCheckTheNetwork() {
        AppTestSupport.signInAsGuest();
        Context context = RuntimeEnvironment.getApplication();
        // A null active network means the device is offline before the tab opens.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        openTab();

        // Looping continues until the latest toast is the network-check text.
        AppTestSupport.idleUntil(() -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMostlySidewaysDragIsLeftToTheBannerInsteadOfRefreshing() {
        AppTestSupport.signInAsGuest();
        openTab();
        ViewGroup refresh = (ViewGroup) tab.findViewById(R.id.refreshLayout);

        // A drag of 300 sideways and 100 down is left to the children. A drag of 300 straight down
        // is taken by the refresh layout.
        assertFalse(drag(refresh, 300, 100));
        assertTrue(drag(refresh, 0, 300));
    }

    /** Whether the layout takes over a drag by dx, dy from a touch at its centre. */
    private static boolean drag(ViewGroup layout, float dx, float dy) {
        // Each gesture starts at the layout's centre. With a 1080 × 1600 layout that is (540,
        // 800).
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        // The DOWN event sets the start point that later moves are measured from.
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only the MOVE event's answer is returned. It shows whether the layout takes over the
        // gesture.
        boolean taken = layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        // The UP event ends the gesture, so the next drag starts fresh.
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return taken;
    }
}

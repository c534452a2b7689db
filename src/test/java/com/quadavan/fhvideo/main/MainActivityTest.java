/*
 * Drives MainActivity under Robolectric from the launcher intent and checks several behaviours:
 * what the home screen shows, when the guide and splash appear, the guest sign-in and game-picker
 * gate, back-key handling, re-tapping the video tab, and tab selection by intent. Each test starts
 * the screen through AppTestSupport.launch or open. Results that arrive later are checked through
 * conditions handed to AppTestSupport.await. Global state such as BaseApplication.uid, AppPrefs,
 * PrefUtils and the default EventBus is read and written directly. The private helpers walk the
 * window's views or advance the main looper so that delayed posts and animations run.
 */
package com.quadavan.fhvideo.main;

import static com.quadavan.fhvideo.AppTestSupport.await;
import static com.quadavan.fhvideo.AppTestSupport.texts;
import static com.quadavan.fhvideo.AppTestSupport.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.pref.AppPrefs;
import com.quadavan.fhvideo.common.widget.view.CommonVideoPlayer;
import com.quadavan.fhvideo.common.widget.view.StartAnimationView;
import com.quadavan.fhvideo.main.pref.SelectGamePrefs;
import com.quadavan.fhvideo.message.UnreadManager;
import com.quadavan.fhvideo.message.event.MessageStatusEvent;
import com.quadavan.fhvideo.user.DownloadActivity_;
import com.quadavan.fhvideo.user.LoginActivity_;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/**
 * The home screen as the launcher opens it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheGuideThenTheHomeScreenWithTheStandInsChannelsAndVideos() {
        MainActivity home = AppTestSupport.launch();
        View index = AppTestSupport.indexPage(home).getView();
        RecyclerView list = (RecyclerView) index.findViewById(R.id.recyclerView);
        // Both parts must hold: the recommendation list has rows, and the uid has moved off "0".
        // Only then are the titles and the tabs below read.
        await(() -> titles(list).size() > 0 && !"0".equals(BaseApplication.uid));

        // texts returns labels in tab order, so these compare the order as well as the set: first
        // the activity's own top tabs, then the index page's channel tabs.
        assertEquals(asList("视频", "关注", "发现"), texts(home.findViewById(R.id.tabLayout)));
        assertEquals(asList("推荐", "热门", "搞笑", "音乐"), texts(index.findViewById(R.id.tabLayout)));
        // the most played video leads the recommendations; the start's busy dialog is gone
        assertEquals("当游戏角色走进现实　", titles(list).get(0));
        // getLatestDialog returns null if no dialog was ever shown, and this line would then
        // throw. So the check also requires that a dialog was shown and then dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGuideShowsAgainOnlyAfterFifteenDaysOrForANewVersion() {
        // A completed launch leaves no StartAnimationView among the decor's children.
        assertNull(splash(AppTestSupport.launch()));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // without the guide the splash covers the start, then takes itself away
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, launcher).create();
        // After create alone, the activity is not finishing and the splash is already attached
        // over the window.
        assertFalse(start.get().isFinishing());
        assertTrue(splash(start.get()) != null);
        start.start().resume().visible();
        // Advances the main looper's clock by three seconds so the splash's delayed removal can
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(splash(start.get()));
        // Tears this controller down before the next open, so only one instance is alive for the
        // checks below.
        start.pause().stop().destroy();

        // Backdates the last showing by 16 days (16 × 24 × 3600 × 1000 = 1,382,400,000 ms), one
        // day past the fifteen-day span the test name gives.
        AppPrefs.getInstance().setLastShowTime(System.currentTimeMillis() - 16L * 24 * 3600 * 1000);
        // A MainActivity that finishes itself right after opening is the sign, in this test, that
        // the guide was shown in its place.
        assertTrue(AppTestSupport.open(MainActivity.class, launcher).isFinishing());
        // Lowering the stored version by one makes the running version count as newer than the
        // last one the guide was shown for.
        AppPrefs.getInstance().setLastShowVersion(AppPrefs.getInstance().getLastShowVersion() - 1);
        assertTrue(AppTestSupport.open(MainActivity.class, launcher).isFinishing());
    }

    @Test
    public void firstStartSignsInAsGuestAndOpensTheGamePicker() {
        MainActivity home = AppTestSupport.launch();
        // The guest sign-in and the opening of the picker happen after launch returns, so the test
        // waits for a started activity.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);

        String uid = BaseApplication.uid;
        // Long.parseLong throws on a non-numeric uid, which fails the test as surely as a uid of
        // zero or below does.
        assertTrue(Long.parseLong(uid) > 0);
        // The drawer's label is the fixed prefix "游客ID: " followed by the raw uid.
        assertEquals("游客ID: " + uid, ((TextView) home.findViewById(R.id.uid)).getText().toString());
        // The started activity must be the game picker, LikeGameActivity_.
        AppTestSupport.openNext(home, LikeGameActivity_.class);
    }

    @Test
    public void pickedGamesAreSavedAndTheGateStaysShutAfterwards() {
        // Signs in before launch, so the picker opened below belongs to a known guest.
        AppTestSupport.signInAsGuest();
        MainActivity home = AppTestSupport.launch();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        LikeGameActivity_ picker = AppTestSupport.openNext(home, LikeGameActivity_.class);
        View grid = picker.findViewById(R.id.recyclerView);
        await(() -> texts(grid).contains("射击游戏"));

        // Pressing back with nothing picked must keep the picker open and only show the "请选择游戏"
        // toast.
        picker.onBackPressed();
        await(() -> "请选择游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picker.isFinishing());
        AppTestSupport.clickText(grid, "射击游戏");
        picker.findViewById(R.id.submit).performClick();
        // Submitting a pick finishes the picker.
        await(picker::isFinishing);
        // the open index page shows the picked game's channel at once
        View open = AppTestSupport.indexPage(home).getView().findViewById(R.id.tabLayout);
        await(() -> texts(open).contains("射击游戏"));
        long uid = Long.parseLong(BaseApplication.uid);
        SelectGamePrefs prefs = new SelectGamePrefs(picker);
        // The picker records the uid the choice belongs to, not just the games themselves.
        assertEquals(uid, (long) prefs.selectedUid().get());

        // with the choice forgotten here, the server's answer closes the gate and is kept again
        prefs.edit().selectedUid().put(0L).apply();
        // The fresh home screen starts with an empty intent; with the local record reset, it must
        // get the choice from the server.
        MainActivity again = AppTestSupport.open(MainActivity.class, new Intent());
        // As in the launch test, this fails if no dialog was ever shown; the busy dialog must have
        // come and gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View channels = AppTestSupport.indexPage(again).getView().findViewById(R.id.tabLayout);
        // Both the channel and the restored uid are awaited, because the pref is written only
        // after the server answers.
        await(() -> texts(channels).contains("射击游戏") && prefs.selectedUid().get() == uid);
        // No started activity means the picker was not opened again.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void backKeyClosesTheDrawerLeavesFullscreenThenExitsOnASecondPress() {
        AppTestSupport.signInAsGuest();
        MainActivity home = AppTestSupport.launch();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Tapping the portrait opens the drawer from the start edge.
        home.findViewById(R.id.i_portrait_av).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the open drawer.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // a channel's video played full screen
        View index = AppTestSupport.indexPage(home).getView();
        ((TabLayout) index.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Waits until a player view inside the index page is actually shown, not merely created.
        await(() -> findPlayer(index) != null);
        CommonVideoPlayer player = findPlayer(index);
        // The thumbnail is tapped before the fullscreen button is pressed.
        player.getThumbImageViewLayout().performClick();
        player.getFullscreenButton().performClick();
        assertTrue(player.isIfCurrentIsFullscreen());
        // With a full-screen player, back only leaves full screen.
        home.onBackPressed();
        assertFalse(player.isIfCurrentIsFullscreen());

        // With nothing left to close, the first back press shows the exit prompt toast.
        home.onBackPressed();
        await(() -> "再按一次退出饭盒".equals(ShadowToast.getTextOfLatestToast()));
        // Replaces the JVM's security manager so that System.exit throws a SecurityException
        // instead of ending the test run.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Granting every permission lets the rest of the test, and the restore in finally, run
            // unhindered.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Puts the exit status in the message so the catch below can require status 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
            // Reached only if the second press within the window did not call System.exit.
            fail("a second press within two seconds exits");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Puts the previous manager back even if the assertion fails, so later tests can exit
            // normally.
            System.setSecurityManager(system);
        }
    }

    @Test
    public void retappingTheHomeTabRefreshesTheShownListAndSpinsUntilItLoaded() {
        AppTestSupport.signInAsGuest();
        MainActivity home = AppTestSupport.launch();
        View index = AppTestSupport.indexPage(home).getView();
        RecyclerView recommend = (RecyclerView) index.findViewById(R.id.recyclerView);
        // More than two items are needed so a growing count after the refresh can be told apart
        // from the first load.
        await(() -> recommend.getAdapter().getItemCount() > 2);
        TabLayout.Tab videoTab = ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(0);
        // The custom view's image is the spinning icon; it stays disabled while a refresh runs.
        View icon = videoTab.getCustomView().findViewById(R.id.image);

        int before = recommend.getAdapter().getItemCount();
        // Selecting the tab that is already selected counts as a re-tap and starts the refresh.
        videoTab.select();
        assertFalse(icon.isEnabled());
        // The refresh appends, so the item count must rise above the count taken before it.
        await(() -> recommend.getAdapter().getItemCount() > before);
        awaitSpinStopped(icon);

        ((TabLayout) index.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // After switching the index page to channel 2, a re-tap must also spin and stop.
        await(() -> findPlayer(index) != null);
        videoTab.select();
        assertFalse(icon.isEnabled());
        awaitSpinStopped(icon);
    }

    @Test
    public void drawerShowsTheSessionAndUnreadMessagesAndOpensItsEntries() {
        MainActivity home = AppTestSupport.launch();
        // The guest uid must be set before the drawer label that embeds it is read.
        await(() -> !"0".equals(BaseApplication.uid));
        DrawerLayout drawerLayout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation, so no settle is needed before reading its views.
        drawerLayout.openDrawer(Gravity.START, false);
        View drawer = home.findViewById(R.id.navigation_drawer);
        assertTrue(texts(drawer).contains("游客ID: " + BaseApplication.uid));

        // Stores an unread count under the per-user key "message_all_" plus uid. The event below
        // makes the views read it again.
        PrefUtils.put("message_all_" + BaseApplication.uid, 1);
        EventBus.getDefault().post(new MessageStatusEvent());
        // These checks follow the post directly, so the dots must be updated on the posting
        // thread.
        assertEquals(View.VISIBLE, home.findViewById(R.id.red_dot).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.pointIv).getVisibility());
        AppTestSupport.clickText(drawer, "消息");
        // Opening the messages entry clears the unread state and hides the home screen's dot.
        assertFalse(UnreadManager.getInstance().hasUnreadMessages());
        assertEquals(View.GONE, home.findViewById(R.id.red_dot).getVisibility());
        // Consumes the messages screen's intent, so openNext below sees the download screen.
        shadowOf(home).getNextStartedActivity();

        AppTestSupport.clickText(drawer, "我的缓存");
        AppTestSupport.openNext(home, DownloadActivity_.class);
        // a guest's own page asks for a login first
        drawer.findViewById(R.id.nickname).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIntentNamingATabSelectsIt() {
        MainActivity home = AppTestSupport.launch();
        // "tab_discover" names the third top tab, "发现", which sits at position 2 in the order
        // checked by the launch test.
        home.onNewIntent(new Intent(home, MainActivity.class).putExtra("extra_tab", "tab_discover"));
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    /**
     * Looks only at the decor view's direct children and returns the first StartAnimationView, or
     * null when the splash is gone.
     */
    private static StartAnimationView splash(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof StartAnimationView) {
                return (StartAnimationView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets the drawer's slide run to its end (the host draws no frames that would move it). */
    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // DrawerLayout.computeScroll steps its drag helpers' scrollers; the idle after it runs
        // what that step posts.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the spin at most 100 rounds of 100 ms looper time (ten seconds) before the final
     * checks.
     */
    private static void awaitSpinStopped(View icon) {
        for (int i = 0; i < 100 && !icon.isEnabled(); i++) {
            await(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The spin counts as stopped only when the icon is enabled again and no animation is left
        // on it.
        assertTrue(icon.isEnabled());
        assertNull(icon.getAnimation());
    }

    /**
     * Searches depth-first and returns the first player found. isShown is false when any ancestor
     * is hidden, so players on pages that are not on screen are skipped.
     */
    private static CommonVideoPlayer findPlayer(View root) {
        if (root instanceof CommonVideoPlayer && root.isShown()) {
            return (CommonVideoPlayer) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                CommonVideoPlayer found = findPlayer(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

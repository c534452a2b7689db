/*
 * Robolectric tests that drive the video detail screen through user actions and check what it
 * shows against the API's own answers. The screen is opened from a channel feed row, and the tests
 * cover following, favouriting, guest redirects to login, switching definitions, the share sheets,
 * and fullscreen with back. Each test signs a user in first, then opens VideoDetailActivity_
 * through DetailScreens.open and reads expected values through api() and data(). A click that
 * launches another activity is wrapped in started, which returns the Intent it launched so the
 * test can inspect its extras or pass it on to open.
 */
package com.quadavan.fhvideo.video.activity;

import static com.quadavan.fhvideo.AppTestSupport.api;
import static com.quadavan.fhvideo.AppTestSupport.await;
import static com.quadavan.fhvideo.AppTestSupport.data;
import static com.quadavan.fhvideo.video.activity.DetailScreens.list;
import static com.quadavan.fhvideo.video.activity.DetailScreens.open;
import static com.quadavan.fhvideo.video.activity.DetailScreens.started;
import static com.quadavan.fhvideo.video.activity.DetailScreens.texts;
import static com.quadavan.fhvideo.video.activity.DetailScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.social.ShareBase;
import com.duowan.social.ShareObject;
import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.common.share.ShareHelper;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.LoginActivity_;
import com.quadavan.fhvideo.user.ShareSheets;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The h1600dp qualifier gives the screen a very tall height, so more rows of the detail list are
 * laid out as views and can be read by texts(list(detail)).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VideoDetailActivityTest {

    @Test
    public void aFeedRowOpensTheVideoWithItsRelatedVideosAndComments() {
        AppTestSupport.signInAsUser("feed-viewer");
        MainActivity main = AppTestSupport.openMain();
        TabLayout channels = (TabLayout) AppTestSupport.indexPage(main).getView().findViewById(R.id.tabLayout);
        // Channel tabs arrive asynchronously, so the test waits until a third tab exists before
        // selecting index 2.
        await(() -> channels.getTabCount() > 2);
        channels.getTabAt(2).select();
        // A one-element array lets the lambda below store the row it found, since a lambda cannot
        // assign a captured local variable.
        View[] row = new View[1];
        await(() -> (row[0] = feedRow(main.findViewById(R.id.viewPager))) != null);

        // The aid extra names the video the row opened, and it is 0 if the extra is missing.
        Intent intent = started(() -> row[0].performClick());
        long aid = intent.getLongExtra("aid", 0);
        // The comment is posted before the activity opens, so the first comment the screen loads
        // must be this one, as checked by shown.get(0).
        DetailScreens.comment(aid, "首页 来看看");
        VideoDetailActivity_ detail = open(intent);

        MainVideoItem video = ShareSheets.video(aid);
        assertEquals(video.title, ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(video.playCount + "次观看", ((TextView) detail.findViewById(R.id.watchCountTextView)).getText().toString());
        // Playback must start on open: the detail player has to be the one GSYVideoManager holds
        // as current, and it has to be playing.
        assertSame(detail.player, GSYVideoManager.instance().getCurrentPlayer());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, detail.player.getCurrentState());
        List<String> related = new ArrayList<>();
        // Expected related titles and comment texts come straight from the API, in the order it
        // returns them.
        for (MainVideoItem item : data(api().getRelaVideos(aid)).getItems()) {
            related.add(item.title);
        }
        List<String> comments = new ArrayList<>();
        for (Comment comment : data(api().getComments(aid, 10, "0")).comments) {
            comments.add(comment.extend.text);
        }
        // Every titleTv in the list is either a related video title or the comments header. So at
        // most six related titles must come first, then the header "评论" last: with 9 related
        // videos that gives 6 titles plus the header, and with 4 it gives 4 plus the header.
        List<String> titles = texts(list(detail), R.id.titleTv);
        assertEquals(related.subList(0, Math.min(6, related.size())), titles.subList(0, titles.size() - 1));
        assertEquals("评论", titles.get(titles.size() - 1));
        List<String> shown = texts(list(detail), R.id.contentTv);
        assertEquals("首页 来看看", shown.get(0));
        // The comments laid out must be an exact prefix of the API's list, however many fit on
        // screen.
        assertEquals(comments.subList(0, shown.size()), shown);
    }

    @Test
    public void followTheAuthorAndUnfollow() {
        AppTestSupport.signInAsUser("author-follower");
        VideoDetailActivity_ detail = open(104);
        long author = detail.currentVideo.user.id;
        // The fan count is read before the click, so each toggle can be checked as exactly plus
        // one and then back.
        int fans = data(api().getUserInfo(author)).fansCount;
        TextView follow = (TextView) detail.findViewById(R.id.followTextView);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        // The follow request is asynchronous, and the label only changes once it has finished, so
        // the test awaits the text rather than asserting at once.
        await(() -> "已关注".equals(follow.getText().toString()));
        assertEquals(fans + 1, data(api().getUserInfo(author)).fansCount);

        follow.performClick();
        await(() -> "关注".equals(follow.getText().toString()));
        assertEquals(fans, data(api().getUserInfo(author)).fansCount);
    }

    @Test
    public void favouriteTheVideoAndTakeItBack() {
        AppTestSupport.signInAsUser("favourite-collector");
        VideoDetailActivity_ detail = open(102);
        TextView collect = (TextView) detail.findViewById(R.id.collectTextView);
        // The collect view's text is the favourite count, so it parses as an int.
        int count = Integer.parseInt(collect.getText().toString());

        collect.performClick();
        // The selected state marks the video as favourited. ShareSheets.video then reports
        // isFavorite as 1 after the first click and 0 after the second.
        await(() -> collect.isSelected());
        assertEquals("收藏成功", toast());
        assertEquals(String.valueOf(count + 1), collect.getText().toString());
        assertEquals(1, ShareSheets.video(102).isFavorite);

        collect.performClick();
        await(() -> !collect.isSelected());
        assertEquals("取消收藏", toast());
        assertEquals(String.valueOf(count), collect.getText().toString());
        assertEquals(0, ShareSheets.video(102).isFavorite);
    }

    @Test
    public void aGuestIsSentToLoginToFollowFavouriteOrComment() {
        AppTestSupport.signInAsGuest();
        VideoDetailActivity_ detail = open(104);

        // Each of the three controls has to launch LoginActivity_ instead of acting for a guest.
        for (int id : new int[]{R.id.followTextView, R.id.collectTextView, R.id.commentRl}) {
            View view = detail.findViewById(id);
            Intent login = started(() -> view.performClick());
            assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        }
        // Nothing may have happened behind the redirects: the label still reads 关注, and no
        // fragment tagged createComment was added.
        assertEquals("关注", ((TextView) detail.findViewById(R.id.followTextView)).getText().toString());
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("createComment") == null);
    }

    @Test
    public void qualityPickerNamesTheDefaultDefinitionAndSwitchesAtTheSamePosition() {
        AppTestSupport.signInAsUser("quality-viewer");
        // Playback starts at 5000 ms. After the main looper idles for 2 s, a position of at least
        // 7000 = 5000 + 2000 shows the player resumed there and kept playing.
        VideoDetailActivity_ detail = open(VideoDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .aid(101).mainVideoItem(ShareSheets.video(101)).position(5000).get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(detail.player.getCurrentPositionWhenPlaying() >= 7000);
        // the server's default definition, the second, plays and is named, also after the detail answer
        assertEquals("高清", ((TextView) detail.player.findViewById(R.id.quality)).getText().toString());
        // currentIndex 1 is the second entry of videoUrls, the definition named 高清.
        assertEquals(1, detail.currentVideo.video.currentIndex);
        // The player's url field is read by reflection to confirm which definition's address was
        // actually loaded.
        assertEquals(url(detail, 1), ReflectionHelpers.getField(detail.player, "url"));

        detail.player.findViewById(R.id.quality).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker dialog lists both definitions, with 标清 at index 0 and 高清 at index 1.
        ListView definitions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(2, definitions.getChildCount());
        assertEquals("标清", ((TextView) definitions.getChildAt(0)).getText().toString());
        definitions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Picking a definition closes the dialog, relabels the player and loads index 0's url.
        // Playback continues at a position of at least 7000, so switching does not restart from
        // zero.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("标清", ((TextView) detail.player.findViewById(R.id.quality)).getText().toString());
        assertEquals(url(detail, 0), ReflectionHelpers.getField(detail.player, "url"));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, detail.player.getCurrentState());
        assertTrue(detail.player.getCurrentPositionWhenPlaying() >= 7000);

        detail.player.findViewById(R.id.quality).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("高清", ((TextView) detail.player.findViewById(R.id.quality)).getText().toString());
        assertEquals(url(detail, 1), ReflectionHelpers.getField(detail.player, "url"));
    }

    /**
     * Returns the first url of the given definition in the video's videoUrls list.
     */
    private static String url(VideoDetailActivity_ detail, int definition) {
        return detail.currentVideo.video.videoUrls.get(definition).urls.get(0);
    }

    @Test
    public void shareButtonsHandTheVideoToTheShareSheet() {
        AppTestSupport.signInAsUser("sheet-sharer");
        VideoDetailActivity_ detail = open(106);

        // The plain share button's intent carries a ShareBase whose url is ShareHelper.getShareUrl
        // for this aid and whose title is the video's.
        ShareBase plain = share(started(() -> detail.findViewById(R.id.shareTextView).performClick()));
        assertEquals(ShareHelper.getShareUrl(106), plain.url);
        assertEquals(detail.currentVideo.title, plain.title);

        // The player's more button shares as type Video, carries the author's uid as targetUid and
        // has a trace set.
        ShareBase more = share(started(() -> detail.player.findViewById(R.id.more).performClick()));
        assertEquals(ShareObject.ShareType.Video, more.shareType);
        assertEquals(ShareHelper.getShareUrl(106), more.url);
        assertEquals(detail.currentVideo.user.id, more.targetUid);
        assertNotNull(more.trace);
    }

    @Test
    public void fullscreenTurnsLandscapeWithSoundAndBackLeavesItBeforeClosing() {
        AppTestSupport.signInAsUser("fullscreen-viewer");
        VideoDetailActivity_ detail = open(103);

        // Mute is turned on first, so the test can see that entering fullscreen turns the sound
        // back on.
        GSYVideoManager.instance().setNeedMute(true);
        detail.player.getFullscreenButton().performClick();
        assertTrue(detail.player.isIfCurrentIsFullscreen());
        assertFalse(GSYVideoManager.instance().isNeedMute());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());

        // The first back only leaves fullscreen and keeps the activity alive; only the second back
        // finishes it.
        detail.onBackPressed();
        assertFalse(detail.player.isIfCurrentIsFullscreen());
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /**
     * Reads the ShareBase serialized under the "share" extra; the cast throws if that extra holds
     * another type.
     */
    private static ShareBase share(Intent intent) {
        return (ShareBase) intent.getSerializableExtra("share");
    }

    /** A row of the channel page shown, with its player. */
    private static View feedRow(View view) {
        // Depth-first search: a shown RecyclerView returns its first child that contains a player
        // view. Any other ViewGroup, including a RecyclerView that found no such row, is searched
        // child by child, and null means no row was found.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.player) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = feedRow(((ViewGroup) view).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}

/*
 * Checks the follow tab, which is home tab 1. While the user follows nobody, the tab lists
 * recommended authors and offers a bottom bar with a follow count. Once the user follows someone,
 * it shows that author's videos. Follows are made by tapping rows, through the api or on the
 * author page, and the server's followType is read back to confirm them. Guests are sent to login,
 * and an author row without a user ignores taps.
 */
package com.quadavan.fhvideo.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.follow.db.remote.IntroUper;
import com.quadavan.fhvideo.follow.fragment.FollowIntroFragment;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.user.LoginActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The follow tab: recommended authors while the user follows nobody, then the followed authors'
 * videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FollowTabTest {

    /**
     * AUTHOR and AUTHOR_NICK name the same account, the one the tests follow and look up rows by.
     */
    private static final long AUTHOR = 1001;
    private static final String AUTHOR_NICK = "极速解说";

    private FollowIntroFragment fragment;
    private View tab;
    private RecyclerView list;

    /**
     * Waiting for more than two children makes sure that author rows, not just the header, are
     * laid out.
     */
    private void openTab() {
        fragment = AppTestSupport.homeTab(1, FollowIntroFragment.class);
        tab = fragment.getView();
        list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> list.getChildCount() > 2);
    }

    /** The list's first row is a video of the author, not the head of the recommendations. */
    private boolean showsVideosOfTheAuthor() {
        // The child count is checked first, so an empty list gives false instead of failing.
        return list.getChildCount() > 0 && AppTestSupport.texts(list.getChildAt(0)).contains(AUTHOR_NICK);
    }

    @Test
    public void followingARecommendedAuthorSwitchesTheTabToTheirVideos() {
        AppTestSupport.signInAsUser();
        openTab();
        assertEquals("关注", ((TextView) tab.findViewById(R.id.custom_title_name)).getText().toString());
        // The bottom bar stays hidden until a follow is made.
        assertEquals(View.GONE, tab.findViewById(R.id.bottomLl).getVisibility());

        // Following from an author row shows the bar with a count of one. Tapping the bar's button
        // then switches the tab to the author's videos.
        AppTestSupport.row(list, AUTHOR_NICK).findViewById(R.id.isFollow).performClick();
        AppTestSupport.await(() -> tab.findViewById(R.id.bottomLl).isShown());
        assertEquals("已关注1人", ((TextView) tab.findViewById(R.id.followCntTv)).getText().toString());

        tab.findViewById(R.id.showVideosTv).performClick();
        AppTestSupport.await(() -> !tab.findViewById(R.id.bottomLl).isShown() && showsVideosOfTheAuthor());
        // The author's video count is fetched from the api to compare with the list.
        int videos = AppTestSupport.data(AppTestSupport.api().getCreationVideos(AUTHOR, null)).articles.size();
        // The adapter holds one item beyond the videos.
        assertEquals(videos, list.getAdapter().getItemCount() - 1);
        // Each of the first rows, one per video, must name the author.
        for (List<String> row : AppTestSupport.rows(list).subList(0, videos)) {
            assertTrue(row.toString(), row.contains(AUTHOR_NICK));
        }
    }

    @Test
    public void anAuthorRowFollowsUnfollowsAndOpensTheAuthorAndTheirVideos() {
        AppTestSupport.signInAsUser();
        openTab();
        View row = AppTestSupport.row(list, AUTHOR_NICK);
        final TextView follow = (TextView) row.findViewById(R.id.isFollow);

        // Each tap flips the label and the server's followType, first to 1 and then back to 0.
        follow.performClick();
        AppTestSupport.await(() -> "已关注".contentEquals(follow.getText()));
        assertEquals(1, AppTestSupport.data(AppTestSupport.api().getUserInfo(AUTHOR)).followType);
        follow.performClick();
        AppTestSupport.await(() -> "关注".contentEquals(follow.getText()));
        assertEquals(0, AppTestSupport.data(AppTestSupport.api().getUserInfo(AUTHOR)).followType);

        row.findViewById(R.id.nickTv).performClick();
        assertEquals(AUTHOR, AppTestSupport.nextStarted(AuthorCreationActivity_.class).getLongExtra("targetUid", 0));
        RecyclerView videos = (RecyclerView) row.findViewById(R.id.videosRcv);
        // The title is taken from the second text of the first video cell and compared with the
        // detail of whatever video opens.
        String title = AppTestSupport.texts(videos.getChildAt(0)).get(1);
        videos.getChildAt(0).performClick();
        long aid = AppTestSupport.nextStarted(VideoDetailActivity_.class).getLongExtra("aid", 0);
        assertEquals(title, AppTestSupport.data(AppTestSupport.api().getVideoDetail(aid)).articleDetail.title);
    }

    @Test
    public void aFollowedAuthorRowStaysFollowedWhenBoundAgain() {
        AppTestSupport.signInAsUser();
        openTab();
        final TextView follow = (TextView) AppTestSupport.row(list, AUTHOR_NICK).findViewById(R.id.isFollow);
        follow.performClick();
        AppTestSupport.await(() -> "已关注".contentEquals(follow.getText()));

        // This rebinds every row in place of the rebinding that scrolling would cause. The test
        // then waits until layout has finished.
        list.getAdapter().notifyDataSetChanged();
        AppTestSupport.await(() -> !list.isLayoutRequested());

        // The row is looked up again because rebinding may have placed the author in a different
        // view.
        final TextView again = (TextView) AppTestSupport.row(list, AUTHOR_NICK).findViewById(R.id.isFollow);
        assertEquals("已关注", again.getText().toString());
        // The state kept in the row must still be followed, since the next tap unfollows it on the
        // server.
        again.performClick();
        AppTestSupport.await(() -> "关注".contentEquals(again.getText()));
        assertEquals(0, AppTestSupport.data(AppTestSupport.api().getUserInfo(AUTHOR)).followType);
    }

    @Test
    public void anAuthorRowWithoutAUserIgnoresTaps() {
        AppTestSupport.signInAsUser();
        openTab();
        View row = AppTestSupport.row(list, AUTHOR_NICK);
        // The row bound, as the list binds it, to an author that came without a user.
        BaseItemProvider.BaseViewHolder holder = (BaseItemProvider.BaseViewHolder) list.getChildViewHolder(row);
        holder.itemValue = new IntroUper();
        holder.toView(holder.itemValue);

        // Taps on the avatar, nick and follow button must all do nothing.
        row.findViewById(R.id.headSdv).performClick();
        row.findViewById(R.id.nickTv).performClick();
        row.findViewById(R.id.isFollow).performClick();

        // With nothing started, nextStarted returns null.
        assertNull(AppTestSupport.nextStarted(AuthorCreationActivity_.class));
    }

    @Test
    public void aFurtherPageOfAuthorsAddsNoSecondHeader() {
        AppTestSupport.signInAsUser();
        // This is the number of recommended authors on one page of size 10, which is also what a
        // further page adds.
        int authors = AppTestSupport.data(AppTestSupport.api().getFollowInfo(10, null)).recommendMediaAccounts.size();
        openTab();
        final int count = list.getAdapter().getItemCount();

        // onRefreshBegin(false) loads the next page rather than reloading.
        fragment.onRefreshBegin(false);

        AppTestSupport.await(() -> list.getAdapter().getItemCount() > count);
        // The count grows by exactly the authors on that page, which rules out a second header
        // item.
        assertEquals(count + authors, list.getAdapter().getItemCount());
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfFollowing() {
        AppTestSupport.signInAsGuest();
        openTab();
        TextView follow = (TextView) AppTestSupport.row(list, AUTHOR_NICK).findViewById(R.id.isFollow);

        follow.performClick();

        // A guest tap starts the login screen, and the label stays as it was.
        AppTestSupport.nextStarted(LoginActivity_.class);
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void aFollowMadeOnTheAuthorPageReloadsTheTab() {
        AppTestSupport.signInAsUser();
        openTab();
        AppTestSupport.row(list, AUTHOR_NICK).findViewById(R.id.nickTv).performClick();
        // The author page is opened from the intent the nick tap started, and the test waits until
        // its follow button shows.
        final AuthorCreationActivity_ author = AppTestSupport.open(AuthorCreationActivity_.class, AppTestSupport.nextStarted(AuthorCreationActivity_.class));
        AppTestSupport.await(() -> author.findViewById(R.id.isFollow).isShown());

        author.findViewById(R.id.isFollow).performClick();

        // A follow made on the author page must reload the tab behind it into the author's videos
        // and hide the bar.
        AppTestSupport.await(this::showsVideosOfTheAuthor);
        assertEquals(View.GONE, tab.findViewById(R.id.bottomLl).getVisibility());
    }

    @Test
    public void theFollowedAuthorsVideosPageOn() {
        AppTestSupport.signInAsUser();
        int videos = 0;
        // Authors 1001 through 1005 are followed, five in all, and their video counts are summed.
        for (long author = AUTHOR; author <= AUTHOR + 4; author++) {
            AppTestSupport.data(AppTestSupport.api().follow(author));
            videos += AppTestSupport.data(AppTestSupport.api().getCreationVideos(author, null)).articles.size();
        }
        // The test needs more than ten videos in total.
        assertTrue(videos > 10);
        openTab();

        // The expected count is the videos plus one extra item. With 23 videos that makes 24.
        final int count = videos + 1;
        // Each poll scrolls to the end to trigger the next page, until the adapter holds them all.
        AppTestSupport.await(() -> {
            list.scrollBy(0, 10000);
            return list.getAdapter().getItemCount() == count;
        });
    }
}

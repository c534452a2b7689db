/*
 * Opens AuthorCreationActivity_ for a user id and checks it against what the API returns for that
 * user: profile text, follow and fan counts, the follow button, the video list and the links to
 * other screens. open builds the activity with the generated intent builder and waits for the
 * nick, which loads in the background. Each test signs in first, because whether the page offers
 * edit or follow depends on whether the viewed user is the signed-in one and on who follows whom.
 * The tall screen qualifier gives the layout more height for its content.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The author page: the user's profile and counts, following them, their videos, and the way to
 * their follow and fans lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AuthorPageTest {

    /**
     * The author most tests view; its expected profile and videos are read from the API rather
     * than hard-coded.
     */
    private static final long AUTHOR = 1002;

    private AuthorCreationActivity_ open(long uid) {
        Intent intent = AuthorCreationActivity_.intentBuilder(RuntimeEnvironment.getApplication()).setTargetUid(uid).get();
        AuthorCreationActivity_ page = Robolectric.buildActivity(AuthorCreationActivity_.class, intent).setup().get();
        // The nick is filled only after the profile request returns, so an empty name means the
        // page has not loaded yet.
        AppTestSupport.await(() -> ((TextView) page.findViewById(R.id.name)).length() > 0);
        return page;
    }

    private static String text(AuthorCreationActivity_ page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anAuthorsPageShowsTheirCountsFollowsThemAndOpensTheirFans() {
        AppTestSupport.signInAsUser();
        // Fetched straight from the API, so the expected counts match whatever the server holds
        // when the test runs.
        UserInfo author = AppTestSupport.data(AppTestSupport.api().getUserInfo(AUTHOR));
        final AuthorCreationActivity_ page = open(AUTHOR);

        assertEquals(author.nick, text(page, R.id.name));
        assertEquals(author.introduction, text(page, R.id.desc));
        assertEquals("关注 " + author.followCount, text(page, R.id.follow));
        assertEquals("粉丝 " + author.fansCount, text(page, R.id.fans));
        assertEquals(View.GONE, page.findViewById(R.id.edit).getVisibility());

        assertEquals("关注", text(page, R.id.isFollow));
        page.findViewById(R.id.isFollow).performClick();
        // Following must raise the shown fan count by exactly one, for example from 粉丝 5 to 粉丝 6,
        // before the button's text is checked.
        AppTestSupport.await(() -> ("粉丝 " + (author.fansCount + 1)).equals(text(page, R.id.fans)));
        assertEquals("已关注", text(page, R.id.isFollow));

        page.findViewById(R.id.fans).performClick();
        // Tapping the fans count opens the follow list for this author with tabPos 1.
        Intent fans = AppTestSupport.nextStarted(UserFollowActivity_.class);
        assertEquals(AUTHOR, fans.getLongExtra("targetUid", 0));
        assertEquals(1, fans.getIntExtra("tabPos", 0));
    }

    @Test
    public void theToolbarShowsTheNickOnceTheHeaderCollapses() {
        AppTestSupport.signInAsGuest();
        AuthorCreationActivity_ page = open(AUTHOR);
        View title = page.findViewById(R.id.custom_title_name);
        // While the header is expanded, the toolbar title stays invisible.
        assertEquals(View.INVISIBLE, title.getVisibility());

        ((AppBarLayout) page.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        // After the app bar collapses without animation, the title must turn visible and repeat
        // the nick.
        AppTestSupport.await(() -> title.getVisibility() == View.VISIBLE);

        assertEquals(text(page, R.id.name), text(page, R.id.custom_title_name));
    }

    @Test
    public void theAuthorsVideosAreListed() {
        AppTestSupport.signInAsGuest();
        final AuthorCreationActivity_ page = open(AUTHOR);
        // The video list is the RecyclerView nested inside the videosFl container.
        final RecyclerView videos = (RecyclerView) page.findViewById(R.id.videosFl).findViewById(R.id.recyclerView);

        List<MainVideoItem> list = AppTestSupport.data(AppTestSupport.api().getCreationVideos(AUTHOR, null)).articles;
        // Waits for the first title, because the list loads after the page, then looks up a row
        // for each video the API returned.
        AppTestSupport.await(() -> AppTestSupport.texts(videos).contains(list.get(0).title));
        for (MainVideoItem video : list) {
            AppTestSupport.row(videos, video.title);
        }
    }

    @Test
    public void onTheirOwnPageAUserWithoutVideosCanEditAndNotFollow() {
        // A freshly signed-in user who is expected to have no videos, so the empty-list text is
        // shown.
        long me = AppTestSupport.signInAsUser();
        final AuthorCreationActivity_ page = open(me);

        // On one's own page the follow button is hidden, and edit opens the profile editor.
        assertEquals(View.GONE, page.findViewById(R.id.isFollow).getVisibility());
        final View videos = page.findViewById(R.id.videosFl);
        AppTestSupport.await(() -> AppTestSupport.texts(videos).contains("视频在哪里~w_w~"));
        page.findViewById(R.id.edit).performClick();
        AppTestSupport.nextStarted(UserInfoActivity_.class);
    }

    @Test
    public void aUserWhoFollowsBackShowsAsFollowed() {
        // The nanoTime suffix gives each run its own account name, so signing in again with it
        // returns to the same user.
        String mine = "mutual-" + System.nanoTime();
        long me = AppTestSupport.signInAsUser(mine);
        long them = AppTestSupport.signInAsUser();
        // The second user follows the first; the first then signs back in and follows back, so the
        // follow is mutual before the page opens.
        AppTestSupport.data(AppTestSupport.api().follow(me));
        AppTestSupport.signInAsUser(mine);
        AppTestSupport.data(AppTestSupport.api().follow(them));

        AuthorCreationActivity_ page = open(them);

        // With a mutual follow, the button shows the followed state.
        assertEquals("已关注", text(page, R.id.isFollow));
    }
}

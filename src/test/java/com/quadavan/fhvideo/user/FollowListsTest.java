/*
 * Builds a user with 21 fans who are also the user's 21 follows, opens the follow screen at a
 * chosen tab and scrolls a list until the rows past the first page have loaded. Rows are found by
 * the nick the server reports for a friend, and tapping one must start the author page for that
 * friend. A third test follows one user, unfollows from the author page and watches the still-open
 * follow list fall back to its empty text.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.fragment.FansListFragment;
import com.quadavan.fhvideo.user.fragment.FollowListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's follow and fans lists, opened as the author page opens them; each pages on past the
 * server's page of 20.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    /** 21 users who each follow the returned user, and whom the returned user follows. */
    private static long userWithFriends(List<Long> friends) {
        // The nanoTime suffix gives each run a fresh name, so signing in by this name later
        // returns to this account.
        String name = "lists-" + System.nanoTime();
        long user = AppTestSupport.signInAsUser(name);
        for (int i = 0; i < 21; i++) {
            // Each pass signs in as a new user, records its id and then follows user as that user.
            // friends keeps creation order, so index 0 is the first fan.
            friends.add(AppTestSupport.signInAsUser());
            AppTestSupport.data(AppTestSupport.api().follow(user));
        }
        // Signing in again by the same name makes the follows below come from user instead of from
        // the last friend.
        AppTestSupport.signInAsUser(name);
        for (long friend : friends) {
            AppTestSupport.data(AppTestSupport.api().follow(friend));
        }
        return user;
    }

    private static UserFollowActivity_ open(long uid, int tab) {
        // tabPos picks the tab the screen opens on: the tests use 0 for follows and 1 for fans.
        Intent intent = UserFollowActivity_.intentBuilder(RuntimeEnvironment.getApplication()).targetUid(uid).tabPos(tab).get();
        return Robolectric.buildActivity(UserFollowActivity_.class, intent).setup().get();
    }

    private static RecyclerView list(UserFollowActivity_ screen, Class<? extends Fragment> type) {
        return (RecyclerView) AppTestSupport.fragment(screen, type).getView().findViewById(R.id.recyclerView);
    }

    /** Scrolls to the end until the list holds count rows (and its footer). */
    private static void scrollUntil(final RecyclerView list, final int count) {
        // Each poll scrolls far down so the list reaches its end. With 21 users it waits for 22
        // adapter items: 20 + 1 rows plus the footer.
        AppTestSupport.await(() -> {
            list.scrollBy(0, 10000);
            return list.getAdapter().getItemCount() == count + 1;
        });
    }

    @Test
    public void theFansTabPagesOnThroughAllFans() {
        List<Long> friends = new ArrayList<>();
        long user = userWithFriends(friends);
        // The tabs are checked under a viewer who is not the owner, while the next test, still
        // signed in as the owner, expects a different first title.
        AppTestSupport.signInAsUser();

        UserFollowActivity_ screen = open(user, 1);

        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab);
        assertEquals("TA的关注", tabs.getTabAt(0).getText().toString());
        assertEquals("TA的粉丝", tabs.getTabAt(1).getText().toString());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView fans = list(screen, FansListFragment.class);
        scrollUntil(fans, 21);
        AppTestSupport.row(fans, AppTestSupport.data(AppTestSupport.api().getUserInfo(friends.get(0))).nick);
    }

    @Test
    public void theFollowTabPagesOnAndOpensAFollowedUser() {
        List<Long> friends = new ArrayList<>();
        long user = userWithFriends(friends);

        UserFollowActivity_ screen = open(user, 0);

        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab);
        assertEquals("关注", tabs.getTabAt(0).getText().toString());
        RecyclerView follows = list(screen, FollowListFragment.class);
        scrollUntil(follows, 21);
        View first = AppTestSupport.row(follows, AppTestSupport.data(AppTestSupport.api().getUserInfo(friends.get(0))).nick);
        first.performClick();
        // getLongExtra falls back to 0 when targetUid is absent, so a row that started the page
        // without an id fails this check.
        assertEquals((long) friends.get(0), AppTestSupport.nextStarted(AuthorCreationActivity_.class).getLongExtra("targetUid", 0));
    }

    @Test
    public void unfollowingFromTheAuthorPageEmptiesTheOwnFollowList() {
        long them = AppTestSupport.signInAsUser();
        String nick = AppTestSupport.data(AppTestSupport.api().getUserInfo(them)).nick;
        long me = AppTestSupport.signInAsUser();
        AppTestSupport.data(AppTestSupport.api().follow(them));
        // follows keeps the view of this first screen, so the last check sees that list change
        // while the author page is open on top.
        final View follows = AppTestSupport.fragment(open(me, 0), FollowListFragment.class).getView();
        AppTestSupport.await(() -> AppTestSupport.texts(follows).contains(nick));

        AppTestSupport.row((RecyclerView) follows.findViewById(R.id.recyclerView), nick).performClick();
        final AuthorCreationActivity_ page = AppTestSupport.open(AuthorCreationActivity_.class, AppTestSupport.nextStarted(AuthorCreationActivity_.class));
        // The follow toggle is clicked only once the author page shows it.
        AppTestSupport.await(() -> page.findViewById(R.id.isFollow).isShown());
        page.findViewById(R.id.isFollow).performClick();

        AppTestSupport.await(() -> AppTestSupport.texts(follows).contains("点关注，不迷路~"));
    }
}

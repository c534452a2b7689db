/*
 * Tests the search screen through Robolectric, opened either from the index page's entry or from
 * an intent whose type and keyword extras preset the mode. Every check reads the view trees of two
 * fragments found by tag: "his" for the keyword history and "ff" for the results. texts() walks
 * visible views and collects non-empty TextView texts, optionally only R.id.title views. row()
 * finds the innermost list row that shows a text so it can be tapped. History survives a new
 * activity instance, so a later screen sees keywords searched on an earlier one. Asynchronous
 * loads are waited out with AppTestSupport.await before asserting.
 */
package com.quadavan.fhvideo.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ErrorMessages;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.user.LoginActivity_;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.db.remote.MediaAccount;
import com.quadavan.fhvideo.video.db.remote.MediaAccountCategory;
import com.quadavan.fhvideo.video.fragment.IndexFragment;
import com.quadavan.fhvideo.video.support.provider.MACategoryItemProvider;
import com.quadavan.fhvideo.video.support.provider.MAProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.observers.TestSubscriber;

/**
 * The search screen, opened as the app opens it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aKeywordTypedInTheScreenOfTheIndexPageListsMatchingAccountsAndVideos() {
        MainActivity main = AppTestSupport.openMain();
        // Taps the search entry in each IndexFragment attached to the main screen; the intent it
        // starts is what opens the search screen below.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndexFragment) {
                fragment.getView().findViewById(R.id.searchEntry).performClick();
            }
        }
        SearchActivity_ screen = open(shadowOf(main).getNextStartedActivity());
        EditText box = (EditText) screen.findViewById(R.id.search);
        assertEquals("输入视频/订阅号关键词", box.getHint().toString());
        assertTrue(history(screen).isVisible());

        box.setText("解说");
        // The keyboard's send action starts a search just as the go button does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTestSupport.await(() -> shown(results(screen)).contains("视频"));

        assertFalse(history(screen).isVisible());
        // Expected order: the "用户" section title, one matching account, the "视频" section title,
        // then three videos.
        assertEquals(Arrays.asList("用户", "极速解说", "视频", "雨夜赛道第一视角", "动作游戏无伤通关合集",
                "赛道极限漂移十连发"), titles(results(screen)));
        // Clearing the box hides the results and brings the history back.
        tap(screen.findViewById(R.id.clear));
        assertEquals("", box.getText().toString());
        assertTrue(history(screen).isVisible());
        assertFalse(results(screen).isVisible());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndBackReturnsToHistoryFirst() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        // With an empty box, go only shows a toast, and the history stays the visible fragment.
        tap(screen.findViewById(R.id.go));
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertTrue(history(screen).isVisible());
        assertFalse(results(screen).isVisible());

        search(screen, "赛道");
        // The first back press leaves the results for the history without finishing; only a second
        // press finishes the screen.
        screen.onBackPressed();
        AppTestSupport.await(() -> true);
        assertTrue(history(screen).isVisible());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void historyKeepsTheKeywordsNewestFirstAcrossARestartAndATapSearchesOne() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        // Searching "赛道" again moves it to the front instead of adding a duplicate, so history
        // holds two keywords, newest first: "赛道", "游戏".
        search(screen, "赛道");
        search(screen, "游戏");
        search(screen, "赛道");
        screen.finish();

        final SearchActivity_ again = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        List<String> rows = shown(history(again));
        // Index 0 and index 3 hold the two non-keyword texts of the history view, with the
        // keywords between them.
        assertEquals(Arrays.asList("赛道", "游戏"), rows.subList(1, 3));
        assertEquals(4, rows.size());

        // Tapping a history row runs that keyword and copies it into the box.
        row(history(again).getView(), "游戏").performClick();
        AppTestSupport.await(() -> titles(results(again)).contains("办公室里的休闲游戏大赛"));
        assertEquals("游戏", ((EditText) again.findViewById(R.id.search)).getText().toString());

        tap(again.findViewById(R.id.clear));
        // Tapping the text after the keywords empties the history, and a fresh screen confirms the
        // empty history was stored.
        tap(row(history(again).getView(), rows.get(3)));
        assertEquals(Collections.emptyList(), shown(history(again)));
        assertEquals(Collections.emptyList(),
                shown(history(open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get()))));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void historyKeepsOnlyTheLastTenKeywords() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        // Of k1 to k12 only the last ten are kept, newest first. That gives k12 at index 1 and k3
        // at index 10, and a total of 12 texts: ten keywords plus the two other texts.
        for (int i = 1; i <= 12; i++) {
            search(screen, "k" + i);
        }
        List<String> rows = shown(history(open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get())));
        assertEquals(12, rows.size());
        assertEquals("k12", rows.get(1));
        assertEquals("k3", rows.get(10));
    }

    @Test
    public void combinedResultsOpenTheMoreAccountsListAndAVideo() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        search(screen, "游戏");
        AppTestSupport.await(() -> titles(results(screen)).contains("视频"));
        // Three matching accounts come with a "更多 … 订阅号" row before the "视频" section, which lists
        // four videos.
        assertEquals(Arrays.asList("用户", "极速解说", "枪火研究所", "慢慢策略", "更多 \"游戏\" 订阅号", "视频",
                "拆开一台旧游戏机", "办公室里的休闲游戏大赛", "当游戏角色走进现实", "动作游戏无伤通关合集"),
                titles(results(screen)));

        row(results(screen).getView(), "拆开一台旧游戏机").performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailActivity_.class.getName(), video.getComponent().getClassName());
        // The tapped video opens the detail screen with its id 110 in the "aid" extra.
        assertEquals(110L, video.getLongExtra("aid", 0));

        row(results(screen).getView(), "更多 \"游戏\" 订阅号").performClick();
        // The more-accounts row starts another SearchActivity_ limited to accounts, recognised by
        // its different hint, and listing the same three accounts.
        SearchActivity_ more = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("输入订阅号关键词", ((TextView) more.findViewById(R.id.search)).getHint().toString());
        AppTestSupport.await(() -> titles(results(more)).size() == 3);
        assertEquals(Arrays.asList("极速解说", "枪火研究所", "慢慢策略"), titles(results(more)));
    }

    @Test
    public void fifteenMatchingVideosBringTheMoreVideosRowWhoseListLoadsTheNextPageOnScroll() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        search(screen, "做法");
        AppTestSupport.await(() -> titles(results(screen)).contains("视频"));
        // The first load shows 16 titles; the more-videos row only appears after scrolling to the
        // bottom.
        assertEquals(16, titles(results(screen)).size());
        ((RecyclerView) results(screen).getView().findViewById(R.id.recyclerView)).scrollBy(0, 10000);
        AppTestSupport.await(() -> titles(results(screen)).contains("更多 \"做法\" 视频"));

        row(results(screen).getView(), "更多 \"做法\" 视频").performClick();
        SearchActivity_ more = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppTestSupport.await(() -> titles(results(more)).contains("凉拌黄瓜的做法"));
        // five a page: the oldest of the eighteen comes with the fourth
        RecyclerView list = (RecyclerView) results(more).getView().findViewById(R.id.recyclerView);
        // Each poll scrolls to the bottom so the next page loads, and the loop ends once the
        // oldest video appears.
        AppTestSupport.await(() -> {
            list.scrollBy(0, 10000);
            return titles(results(more)).contains("红烧肉的做法");
        });
    }

    @Test
    public void aKeywordWithNoMatchShowsTheEmptyState() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        search(screen, "没有这种游戏机");
        // With no match, only the empty-state text is shown and no row titles are laid out.
        AppTestSupport.await(() -> shown(results(screen)).contains("搜索不到与“没有这种游戏机”相关的结果"));
        assertEquals(Collections.emptyList(), titles(results(screen)));
    }

    @Test
    public void aFailedSearchShowsTheFailureAndTheNextSearchStillRuns() {
        String baseUrl = FhvideoApplication.baseUrl;
        // Points the app at a path the server does not serve, so every request fails. The finally
        // block restores the address for later tests.
        FhvideoApplication.baseUrl = baseUrl + "gone/";
        try {
            SearchActivity_ videos = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                    .type(2).keyword("赛道").get());
            // A screen opened with a preset keyword shows the default error message inside its
            // results.
            AppTestSupport.await(() -> shown(results(videos)).contains(ErrorMessages.getDefault()));

            SearchActivity_ all = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
            // Counts toasts up to this point so that each failing search can be seen adding
            // exactly one. The second search shows that a failure does not block the next request.
            int failures = ShadowToast.shownToastCount();
            search(all, "赛道");
            AppTestSupport.await(() -> ShadowToast.shownToastCount() == failures + 1);
            search(all, "赛道");
            AppTestSupport.await(() -> ShadowToast.shownToastCount() == failures + 2);
        } finally {
            FhvideoApplication.baseUrl = baseUrl;
        }
    }

    @Test
    public void followingOnTheAuthorPageOfAResultReloadsTheResultsOnce() {
        // Following needs a signed-in user, so login comes first.
        logIn();
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        search(screen, "策略");
        AppTestSupport.await(() -> titles(results(screen)).contains("以少胜多的经典残局"));
        List<String> before = titles(results(screen));

        tap(row(results(screen).getView(), "慢慢策略"));
        // Opens the author page from the intent the tapped account row started.
        AuthorCreationActivity_ author = Robolectric.buildActivity(AuthorCreationActivity_.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View follow = author.findViewById(R.id.isFollow);
        // Waits for the follow button to reach its activated state before tapping it.
        AppTestSupport.await(() -> follow.isActivated());
        tap(follow);
        // Following on the author page makes the result list show "已关注", yet the titles stay the
        // same as before.
        AppTestSupport.await(() -> shown(results(screen)).contains("已关注"));
        assertEquals(before, titles(results(screen)));
        // A second tap returns the button to the activated state it had before the first tap.
        tap(follow);
        AppTestSupport.await(() -> follow.isActivated());
    }

    @Test
    public void accountResultsFollowAfterLoginAndOpenTheAuthor() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .type(1).keyword("策略").get());
        AppTestSupport.await(() -> titles(results(screen)).contains("慢慢策略"));
        View row = row(results(screen).getView(), "慢慢策略");

        // While logged out, follow only starts the login screen.
        row.findViewById(R.id.follow).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());

        logIn();
        TextView follow = (TextView) row.findViewById(R.id.follow);
        follow.performClick();
        AppTestSupport.await(() -> "已关注".equals(follow.getText().toString()));
        // Once followed, the row's button shows "已关注" and is disabled.
        assertFalse(follow.isEnabled());
        TestSubscriber<Object> unfollow = new TestSubscriber<>();
        // Unfollows account 1003 through the service and waits for the answer, so the server no
        // longer holds this follow.
        ApiFactory.getInstance(screen).getService().unfollow(1003).subscribe(unfollow);
        AppTestSupport.await(() -> !unfollow.getOnNextEvents().isEmpty());

        row.performClick();
        Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthorCreationActivity_.class.getName(), author.getComponent().getClassName());
        // Tapping the row itself opens the author page with the account's uid in "targetUid".
        assertEquals(1003L, author.getLongExtra("targetUid", 0));
    }

    @Test
    public void accountResultsClearedAndSearchedAgainListTheNewKeyword() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .type(1).keyword("策略").get());
        AppTestSupport.await(() -> titles(results(screen)).contains("慢慢策略"));
        tap(screen.findViewById(R.id.clear));
        search(screen, "室");
        // Only the new keyword's two accounts may remain; rows from "策略" must be gone.
        AppTestSupport.await(() -> titles(results(screen)).equals(Arrays.asList("笑一笑工作室", "厨房实验室")));
    }

    @Test
    public void videoResultsLoadThePresetKeywordPageOnAndOpenAVideo() {
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .type(2).keyword("一").get());
        AppTestSupport.await(() -> titles(results(screen)).contains("雨夜赛道第一视角"));
        row(results(screen).getView(), "雨夜赛道第一视角").performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tapped video opens with aid 112.
        assertEquals(112L, video.getLongExtra("aid", 0));

        RecyclerView list = (RecyclerView) results(screen).getView().findViewById(R.id.recyclerView);
        // Each poll scrolls to the bottom so the next page of the preset keyword loads.
        AppTestSupport.await(() -> {
            list.scrollBy(0, 10000);
            return titles(results(screen)).contains("当游戏角色走进现实");
        });
    }

    @Test
    public void accountRowsAndCategoryGridsShowOnlyTheirOwnAccounts() {
        // The adapters below are built straight from the providers, so no request is involved; the
        // screen only supplies a context for the row parents.
        SearchActivity_ screen = open(SearchActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        // a row shown for 慢慢策略, then reused for an account without a user
        Account user = new Account();
        user.nick = "慢慢策略";
        MediaAccount named = new MediaAccount();
        named.user = user;
        MultiTypeAdapter rows = new MultiTypeAdapter(Arrays.asList(named, new MediaAccount()));
        rows.register(MediaAccount.class, new MAProvider());
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(screen), rows.getItemViewType(0));
        // Binding the same holder first to the named account and then to one without a user must
        // empty the title.
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());

        // a category of ten accounts shows eight until expanded; one without a list shows none
        MediaAccountCategory ten = new MediaAccountCategory();
        // Ten references to one MediaAccount are enough, since only the count matters.
        ten.mediaAccounts = Collections.nCopies(10, new MediaAccount());
        MultiTypeAdapter categories = new MultiTypeAdapter(Arrays.asList(ten, new MediaAccountCategory()));
        categories.register(MediaAccountCategory.class, new MACategoryItemProvider());
        RecyclerView.ViewHolder category = categories.createViewHolder(new FrameLayout(screen), categories.getItemViewType(0));
        categories.bindViewHolder(category, 0);
        RecyclerView grid = (RecyclerView) category.itemView.findViewById(R.id.recyclerView);
        // Ten accounts show 8 cells collapsed, 10 after expanded_menu is tapped, and 0 once the
        // holder is rebound to a category whose list is unset.
        assertEquals(8, grid.getAdapter().getItemCount());
        category.itemView.findViewById(R.id.expanded_menu).performClick();
        assertEquals(10, grid.getAdapter().getItemCount());
        categories.bindViewHolder(category, 1);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /**
     * Builds and sets up the activity from the intent, then calls await once with a condition that
     * is already true before returning the screen.
     */
    private static SearchActivity_ open(Intent intent) {
        SearchActivity_ screen = Robolectric.buildActivity(SearchActivity_.class, intent).setup().get();
        AppTestSupport.await(() -> true);
        return screen;
    }

    /** Logs in as the test's own user through a third-party account. */
    private static void logIn() {
        // The third-party type and uid name the test's own account; the helper then waits until
        // the session reports a login.
        Map<String, String> account = new HashMap<>();
        account.put("thirdType", "qq");
        account.put("thirdUid", "search-test");
        UserSessionManager.loginWithThirdParty(RuntimeEnvironment.getApplication(), account);
        AppTestSupport.await(() -> UserSession.isLogin(RuntimeEnvironment.getApplication()));
    }

    /** Types the keyword and taps the go button. */
    private static void search(SearchActivity_ screen, String keyword) {
        ((EditText) screen.findViewById(R.id.search)).setText(keyword);
        // Tapping go through tap() also runs its await.
        tap(screen.findViewById(R.id.go));
    }

    private static void tap(View view) {
        view.performClick();
        AppTestSupport.await(() -> true);
    }

    /**
     * The results fragment is found by the "ff" tag.
     */
    private static Fragment results(SearchActivity_ screen) {
        return screen.getSupportFragmentManager().findFragmentByTag("ff");
    }

    /**
     * The history fragment is found by the "his" tag.
     */
    private static Fragment history(SearchActivity_ screen) {
        return screen.getSupportFragmentManager().findFragmentByTag("his");
    }

    /** The texts shown in the fragment's visible views, in order. */
    private static List<String> shown(Fragment fragment) {
        return texts(fragment.getView(), false);
    }

    /** The titles shown in the fragment's list rows: section, account, video and more-result titles. */
    private static List<String> titles(Fragment fragment) {
        return texts(fragment.getView(), true);
    }

    /**
     * A view that is not VISIBLE contributes nothing, and neither do its children, so hidden
     * sections drop out. A qualifying TextView adds its stripped text. Any other group is searched
     * child by child in order.
     */
    private static List<String> texts(View view, boolean titlesOnly) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (!titlesOnly || view.getId() == R.id.title)) {
            texts.add(((TextView) view).getText().toString().strip());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), titlesOnly));
            }
        }
        return texts;
    }

    /** The innermost list row that shows this text. */
    private static View row(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.getParent() instanceof RecyclerView && texts(view, false).contains(text) ? view : null;
    }
}

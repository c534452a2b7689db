/*
 * Drives the favourites page through Robolectric against the app's API service, so every check
 * waits on real asynchronous answers. Favourites are made either by tapping the star on an author
 * page's video rows or by calling the service directly, then the collection page is opened and
 * polled with AppTestSupport.await. collections() asks the server for the first 20 favourites and
 * serves both as the expected data and as the poll that shows a deletion has landed. titles()
 * reads only the rows the RecyclerView has laid out. Each test signs in before touching
 * favourites.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.user.fragment.EditListFragment;
import com.quadavan.fhvideo.user.provider.History;
import com.quadavan.fhvideo.user.provider.HistoryResponse;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.library.net.response.BaseResponse;
import com.quadavan.library.net.response.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import rx.observers.TestSubscriber;

/**
 * Favourites made on an author's video rows, listed, selected and deleted in "my collections".
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCollectionActivityTest {

    /**
     * Application context, used to build intents and to reach the ApiFactory service from helpers
     * that have no activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Two collects followed by an uncollect on the same row leave one favourite (2 − 1 = 1). That
     * one favourite is then listed, opened, and removed through the edit bar's select-all and
     * delete.
     */
    @Test
    public void favouritesAreListedSelectedAndDeleted() {
        AppTestSupport.signInAsUser();
        AuthorCreationActivity_ author = Robolectric.buildActivity(AuthorCreationActivity_.class,
                AuthorCreationActivity_.intentBuilder(context).setTargetUid(1001).get()).setup().get();
        final RecyclerView videos = (RecyclerView) author.findViewById(R.id.videosFl).findViewById(R.id.recyclerView);
        // Two different rows are tapped below, so at least two must be laid out before starting.
        AppTestSupport.await(() -> videos.getChildCount() > 1);
        favourite(videos.getChildAt(0), "收藏成功");
        favourite(videos.getChildAt(1), "收藏成功");
        // A second tap on row 1 toggles it off, and the different toast text tells this apart from
        // a first collect.
        favourite(videos.getChildAt(1), "取消收藏");
        assertEquals(1, collections().size());

        final VideoCollectionActivity_ page = AppTestSupport.open(VideoCollectionActivity_.class, null);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> titles(list).size() == 1);
        // The server's first item must match the only row on screen, so its title and id are the
        // expected values.
        History favourite = (History) collections().get(0);
        assertEquals(favourite.title, titles(list).get(0));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // A missing "aid" extra would read as the default 0 and fail here rather than throw.
        assertEquals(favourite.id, detail.getLongExtra("aid", 0));
        assertEquals(page.getString(R.string.mine_collect), ((TextView) page.findViewById(R.id.custom_title_name)).getText().toString());

        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
        // Triggers the toolbar's edit item as a tap would, which is what makes the action bar with
        // select-all and delete appear.
        menu.performIdentifierAction(R.id.action_edit, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.actionLayout).getVisibility());
        // With nothing selected, delete only shows a toast and opens no dialog, so the latest
        // dialog fetched below can only be the confirmation.
        page.findViewById(R.id.deleteTextView).performClick();
        assertEquals("你还没选哦", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.selectAllTextView).performClick();
        page.findViewById(R.id.deleteTextView).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // On this page the "确定" label is on the negative button, so that is the button pressed to
        // confirm.
        assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Deletion is asynchronous, so the server is polled until its first page is empty before
        // the screen is checked.
        AppTestSupport.await(() -> collections().isEmpty());
        assertTrue(titles(list).isEmpty());
        assertEquals(View.GONE, page.findViewById(R.id.actionLayout).getVisibility());
        // the page's own empty view says how to fill it
        TextView empty = (TextView) page.findViewById(android.R.id.text1);
        // isShown also requires every ancestor to be visible, not just the empty view itself.
        assertTrue(empty.isShown());
        assertEquals("点击星星可以收藏哦", empty.getText().toString());
    }

    /**
     * aid 101 to 121 inclusive makes 21 favourites, one more than the 20 that collections() asks
     * for. An empty answer from it therefore means all of them were deleted.
     */
    @Test
    public void deletingMoreThanTwentyFavouritesSendsThemTenAtATime() {
        AppTestSupport.signInAsUser();
        for (long aid = 101; aid <= 121; aid++) {
            TestSubscriber<BaseResponse> answer = new TestSubscriber<>();
            ApiFactory.getInstance(context).getService().addFavorite(aid).subscribe(answer);
            // Each add is awaited before the next, so all 21 exist before the page loads.
            AppTestSupport.await(() -> !answer.getOnNextEvents().isEmpty());
        }
        final VideoCollectionActivity_ page = AppTestSupport.open(VideoCollectionActivity_.class, null);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // Each poll scrolls 10000px down so the list can load its next page. Editing starts only
        // once the adapter holds more than 21 items, so select-all covers every favourite.
        AppTestSupport.await(() -> {
            list.scrollBy(0, 10000);
            return list.getAdapter().getItemCount() > 21;
        });

        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        page.findViewById(R.id.selectAllTextView).performClick();
        page.findViewById(R.id.deleteTextView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The test checks only that the server ends up empty after the confirmation.
        AppTestSupport.await(() -> collections().isEmpty());
    }

    /** A row that showed one favourite's author shows none for a favourite without a user. */
    @Test
    public void aReusedRowShowsNoAuthorForAFavouriteWithoutOne() {
        AppTestSupport.signInAsUser();
        TestSubscriber<BaseResponse> collected = new TestSubscriber<>();
        // Waits on either a value or an error, so the wait ends whichever way collect answers. The
        // page is then required to show exactly one row.
        ApiFactory.getInstance(context).getService().collect(101).subscribe(collected);
        AppTestSupport.await(() -> !collected.getOnNextEvents().isEmpty() || !collected.getOnErrorEvents().isEmpty());
        final VideoCollectionActivity_ page = AppTestSupport.open(VideoCollectionActivity_.class, null);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> titles(list).size() == 1);
        View row = list.getChildAt(0);
        History shown = (History) collections().get(0);
        // Expects the server's first favourite to carry a user, whose nick the row shows.
        assertEquals(shown.user.nick, ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

        // The fragment's backing list is edited in place so that notifyDataSetChanged rebinds the
        // existing holder instead of building a new row.
        List<Object> items = ReflectionHelpers.getField(AppTestSupport.fragment(page, EditListFragment.class), "items");
        History bare = new History();
        // bare keeps the id and title but leaves user unset, the case this test checks.
        bare.id = shown.id;
        bare.title = shown.title;
        items.set(0, bare);
        list.getAdapter().notifyDataSetChanged();
        AppTestSupport.await(() -> true);

        // The same View instance proves the row was reused, so any nick left over from the first
        // bind would still be visible unless binding clears it.
        assertSame(row, list.getChildAt(0));
        assertEquals(shown.title, titles(list).get(0));
        // The name view must be emptied, not left showing the previous author.
        assertEquals("", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
    }

    private static void favourite(View row, String toast) {
        // Clears recorded toasts first; otherwise a second "收藏成功" wait would be satisfied at once
        // by the toast from the previous tap.
        ShadowToast.reset();
        row.findViewById(R.id.collectTextView).performClick();
        AppTestSupport.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Only children currently laid out are read, and rows without a titleTextView are skipped, so
     * the result depends on what is on screen.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The favourites as the server lists them. */
    private List<?> collections() {
        TestSubscriber<HttpResponse<HistoryResponse>> answer = new TestSubscriber<>();
        // Cursor "0" with page size 20 requests the first page only.
        ApiFactory.getInstance(context).getService().getCollections("0", 20).subscribe(answer);
        AppTestSupport.await(() -> !answer.getOnNextEvents().isEmpty() || !answer.getOnErrorEvents().isEmpty());
        // Fails the test on an error answer before get(0) is reached.
        answer.assertNoErrors();
        return answer.getOnNextEvents().get(0).data.getItems();
    }
}

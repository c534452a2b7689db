/*
 * Tests BaseListFragment's paging and empty state. open launches PageFrameActivity with
 * ZansFragment_ and returns the BaseListFragment from its fragment manager. The test first expects
 * the empty text while the user has no likes. It then has another user like twelve of the
 * signed-in user's comments, reopens the list and expects a first page of ten with more to come,
 * and expects the last two after scrolling. layout gives the RecyclerView a fixed 1080 by 1920
 * size so that scrollBy has laid-out rows to move past.
 */
package com.quadavan.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.AppTestSupport.OtherUser;
import com.quadavan.fhvideo.message.fragment.ZansFragment_;
import com.quadavan.library.activity.PageFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BaseListFragment's paging, through the likes list (ten a page) as the drawer's messages open it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    @Test
    public void noItemsShowTheEmptyStateThenPagesLoadOnScrollUntilTheLast() {
        AppTestSupport.signInAsUser();
        BaseListFragment likes = open();
        // Polled because the empty state appears only after the first load has finished.
        AppTestSupport.await(() -> emptyTextShown(likes.statefulLayout, "多评论多回复可以收到赞哦"));
        assertTrue(likes.items.isEmpty());

        // nanoTime gives the fan a name not used by earlier runs.
        OtherUser fan = new OtherUser("fan of " + System.nanoTime());
        // Twelve is one full page of ten plus two, so exactly one more page is needed, and it is
        // short enough to end the paging.
        for (int i = 0; i < 12; i++) {
            String cid = AppTestSupport.commentAsUser(101, "comment " + i);
            fan.call("zan", "commentId", cid, "state", "1");
        }
        // A second open is used because the first fragment has already settled on the empty state.
        BaseListFragment paged = open();
        RecyclerView list = paged.recyclerView;
        AppTestSupport.await(() -> paged.items.size() == 10);
        assertFalse(emptyTextShown(paged.statefulLayout, "多评论多回复可以收到赞哦"));
        assertTrue(paged.hasMore);

        // Each insertion adds its start and count in turn, so a single insert of two rows at 10
        // reads as [10, 2].
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.addAll(Arrays.asList(positionStart, itemCount));
            }
        });
        layout(list);
        list.scrollBy(0, 10000);
        AppTestSupport.await(() -> paged.items.size() == 12 && !paged.isLoadingMore);
        assertFalse(paged.hasMore);
        // Twelve items plus one footer row.
        assertEquals(12 + 1, list.getAdapter().getItemCount());
        // the two new rows follow the ten, ahead of the footer
        assertEquals(Arrays.asList(10, 2), inserted);

        // A scroll past the end once hasMore is false must not start another load.
        layout(list);
        list.scrollBy(0, 10000);
        assertFalse(paged.isLoadingMore);
    }

    /** Opens the likes list as the messages screen does and returns its fragment. */
    private static BaseListFragment open() {
        PageFrameActivity.launch(RuntimeEnvironment.getApplication(), ZansFragment_.class.getName(), null);
        PageFrameActivity page = Robolectric.buildActivity(PageFrameActivity.class,
                AppTestSupport.nextStarted(PageFrameActivity.class)).setup().get();
        // The first BaseListFragment among the activity's fragments is returned.
        for (android.support.v4.app.Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseListFragment) {
                return (BaseListFragment) fragment;
            }
        }
        throw new AssertionError("no list");
    }

    private static boolean emptyTextShown(ViewGroup layout, String text) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                // Only the first child with the text counts: if it is hidden the result is false
                // without any further search.
                return child.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}

/*
 * Shows an ActionSheetDialog over a bare AppCompatActivity and checks both parts of it. The items
 * given to setItems appear as TextView rows in order, and tapping one passes its position to the
 * listener. The submit view shows the text that was set and dismisses the sheet when tapped.
 */
package com.quadavan.fhvideo.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {

    @Test
    public void sheetListsTheItemsAndPassesTheTappedOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<Integer> tapped = new ArrayList<>();
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.setItems(new String[]{"举报", "删除"}, (parent, view, position, id, holder) -> tapped.add(position));
        dialog.setSubmitText("取消");
        dialog.show();
        // Runs pending main-looper work so the sheet's list is laid out before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("删除", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        // Tapping the second row ("删除") hands position 1 to the listener.
        assertEquals(1, (int) tapped.get(0));

        TextView submit = (TextView) dialog.findViewById(R.id.submit);
        assertEquals("取消", submit.getText().toString());
        assertTrue(dialog.isShowing());
        submit.performClick();
        assertFalse(dialog.isShowing());
    }
}

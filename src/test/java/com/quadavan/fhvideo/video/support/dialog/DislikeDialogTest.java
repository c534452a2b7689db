/*
 * Runs the recommendation feed's dislike flow end to end under Robolectric. It signs in a test
 * user, opens the main screen, takes the first row of the index page's list and checks that its
 * title is among the user's recommendations from the API. It then clicks the row's del button,
 * checks that the dialog shows that title and picks the reason tagged "1". Finally it expects the
 * dialog closed, another row at the top of the list and the video gone from the server's
 * recommendations.
 */
package com.quadavan.fhvideo.video.support.dialog;

import static com.quadavan.fhvideo.AppTestSupport.api;
import static com.quadavan.fhvideo.AppTestSupport.await;
import static com.quadavan.fhvideo.AppTestSupport.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.video.db.remote.VRecommendVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DislikeDialogTest {

    @Test
    public void aDislikedRecommendationLeavesTheListAndTheUsersRecommendations() {
        AppTestSupport.signInAsUser("dislike-picky");
        MainActivity main = AppTestSupport.openMain();
        RecyclerView list = (RecyclerView) AppTestSupport.indexPage(main).getView().findViewById(R.id.recyclerView);
        // More than one row is needed so that a different row can take position 0 after the
        // removal, which the title comparison further down depends on.
        await(() -> list.getChildCount() > 1);
        View row = list.getChildAt(0);
        String title = title(row);
        assertNotEquals(0, recommended(title));

        row.findViewById(R.id.del).performClick();
        // Drains the main looper so that the dialog shown by the click exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        RadioGroup reasons = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        RadioButton reason = (RadioButton) reasons.findViewWithTag("1");
        // Checking a reason is the only action taken: no confirm button is pressed, so the dialog
        // must close on this alone for the next assertion to hold.
        reason.setChecked(true);

        assertFalse(dialog.isShowing());
        // Runs the list update posted after the dislike before child 0 is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(title.equals(title(list.getChildAt(0))));
        // Polled rather than asserted once, because the server's list may change only after the
        // request completes.
        await(() -> recommended(title) == 0);
    }

    /** The title of a row, without the space the row adds for its dislike button. */
    private static String title(View row) {
        // Every full-width space is removed, not only one, so row titles compare equal to the
        // API's titles.
        return ((TextView) row.findViewById(R.id.title)).getText().toString().replace("\u3000", "");
    }

    /** The id of the video titled title among the signed-in user's recommendations, or 0. */
    private static long recommended(String title) {
        // The first matching title wins, so with duplicate titles the earlier id is returned.
        for (VRecommendVideo video : data(api().getRecommend()).getItems()) {
            if (title.equals(video.title)) {
                return video.id;
            }
        }
        return 0;
    }
}

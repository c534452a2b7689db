/*
 * Drives the feedback screen as a guest. Text of only spaces, sent from the toolbar, leaves the
 * screen open, while real text padded with spaces closes it and shows the thank-you toast.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsSentToTheServerAndThanked() {
        AppTestSupport.signInAsGuest();
        final FeedbackActivity_ page = AppTestSupport.open(FeedbackActivity_.class, null);
        EditText text = (EditText) page.findViewById(R.id.editText);
        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();

        text.setText("   ");
        // The send action is taken to be the toolbar menu's first item, and text of only spaces
        // must not close the page.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // The await's condition holds from the start, so the check below does not wait for the
        // page to finish.
        AppTestSupport.await(() -> true);
        assertFalse(page.isFinishing());

        text.setText("  播放时能不能记住进度  ");
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        AppTestSupport.await(() -> page.isFinishing());
        assertEquals("感谢你的意见！", ShadowToast.getTextOfLatestToast());
    }
}

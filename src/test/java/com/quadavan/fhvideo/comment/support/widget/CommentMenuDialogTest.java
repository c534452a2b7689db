/*
 * Checks the comment menu shown for another user's comment. One user posts a comment on video 106,
 * and a second user opens that video's detail screen. The first test blocks the author and expects
 * the comment to disappear for the blocker. The second test files a report through ReportDialog
 * and checks the reasons and ids that reach the backend that AppTestSupport holds.
 */
package com.quadavan.fhvideo.comment.support.widget;

import static com.quadavan.fhvideo.AppTestSupport.await;
import static com.quadavan.fhvideo.AppTestSupport.signInAsUser;
import static com.quadavan.fhvideo.video.activity.DetailScreens.comment;
import static com.quadavan.fhvideo.video.activity.DetailScreens.confirm;
import static com.quadavan.fhvideo.video.activity.DetailScreens.list;
import static com.quadavan.fhvideo.video.activity.DetailScreens.menu;
import static com.quadavan.fhvideo.video.activity.DetailScreens.open;
import static com.quadavan.fhvideo.video.activity.DetailScreens.row;
import static com.quadavan.fhvideo.video.activity.DetailScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The menu of someone else's comment: report (ReportDialog) and block. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommentMenuDialogTest {

    /**
     * Blocking goes through the menu entry and then a confirmation. Success is judged by the toast
     * and by the comment lookup that follows.
     */
    @Test
    public void blockingTheAuthorHidesTheirComments() {
        // The comment has to come from another account, because the menu under test belongs to
        // someone else's comment. The troll therefore posts first and the blocker signs in after.
        signInAsUser("block-troll");
        long id = comment(106, "屏蔽 拉黑我呀");
        signInAsUser("block-blocker");
        VideoDetailActivity_ detail = open(106);

        menu(row(list(detail), "屏蔽 拉黑我呀"), "拉黑用户");
        confirm();
        await(() -> "已拉黑该用户".equals(toast()));
        // Looking the comment up by its returned id, while signed in as the blocker, must now give
        // null.
        assertNull(comment(106, id));
    }

    /**
     * Submitting stays disabled until at least one reason box is ticked. One click then sends
     * exactly one report that lists every ticked reason.
     */
    @Test
    public void aReportSendsTheTickedReasonsOnceOneIsTicked() {
        signInAsUser("report-spammer");
        comment(106, "举报 加我好友");
        signInAsUser("report-reporter");
        VideoDetailActivity_ detail = open(106);
        // The report count is taken before the action, so reports left by earlier work don't
        // affect the "+1" check.
        int reports = AppTestSupport.backend.reports().size();

        menu(row(list(detail), "举报 加我好友"), "举报内容");
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportDialog);
        // The views are looked up on the dialog itself rather than on the activity, because the
        // report form lives in its own window.
        View submit = report.findViewById(R.id.submitTv);
        ViewGroup reasons = (ViewGroup) report.findViewById(R.id.rootLl);
        // With no box ticked, the submit view must refuse clicks.
        assertFalse(submit.isEnabled());
        ((CheckBox) reasons.findViewWithTag("1")).setChecked(true);
        ((CheckBox) reasons.findViewWithTag("3")).setChecked(true);
        assertTrue(submit.isEnabled());
        submit.performClick();

        // A successful submit closes the dialog before the toast arrives.
        assertFalse(report.isShowing());
        await(() -> "举报成功".equals(toast()));
        List<String> sent = AppTestSupport.backend.reports();
        assertEquals(reports + 1, sent.size());
        // The newest report is the last entry, and it is parsed as a JSON object.
        JsonObject json = new JsonParser().parse(sent.get(sent.size() - 1)).getAsJsonObject();
        // contentType holds the tag strings of the ticked boxes joined by commas. Both sides are
        // compared as sets, so "1,3" and "3,1" both pass.
        assertEquals(new HashSet<>(Arrays.asList("1", "3")),
                new HashSet<>(Arrays.asList(json.get("contentType").getAsString().split(","))));
        // serviceId must be the video the comment sits on, not the comment's id.
        assertEquals(106, json.get("serviceId").getAsLong());
        assertNotNull(json.get("type"));
    }
}

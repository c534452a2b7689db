package com.quadavan.fhvideo.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.user.ShareSheets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the video detail screen as the app's rows do and drives its comment area.
 */
public class DetailScreens {

    /** Opens video aid as a related-video row does (its id and the item) and waits for the comments. */
    public static VideoDetailActivity_ open(long aid) {
        return open(VideoDetailActivity_.intent(RuntimeEnvironment.getApplication()).aid(aid)
                .mainVideoItem(ShareSheets.video(aid)).get());
    }

    public static VideoDetailActivity_ open(Intent intent) {
        final VideoDetailActivity_ detail = AppTestSupport.open(VideoDetailActivity_.class, intent);
        AppTestSupport.await(() -> row(list(detail), "评论") != null);
        return detail;
    }

    /** The related videos and the comments under the player. */
    public static RecyclerView list(Activity detail) {
        return (RecyclerView) detail.findViewById(R.id.contentFl).findViewById(R.id.recyclerView);
    }

    /** The list of the reply panel. */
    public static RecyclerView replies(Activity detail) {
        return (RecyclerView) detail.findViewById(R.id.replyFl).findViewById(R.id.recyclerView);
    }

    /**
     * Likes the row showing tapped, binds that row to the one showing other before the answer
     * comes, as a scroll does, and checks that the like stayed with tapped: other shows no like,
     * and tapped shows one when bound again.
     */
    public static void likeThenRebind(RecyclerView list, String tapped, String other) {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, tapped));
        int first = holder.getAdapterPosition();
        int second = list.getChildViewHolder(row(list, other)).getAdapterPosition();
        TextView zan = (TextView) holder.itemView.findViewById(R.id.zanTv);

        zan.performClick();
        list.getAdapter().onBindViewHolder(holder, second);
        AppTestSupport.await(() -> zan.isEnabled());
        assertFalse(zan.isActivated());
        assertEquals("0", zan.getText().toString());

        list.getAdapter().onBindViewHolder(holder, first);
        assertTrue(zan.isActivated());
        assertEquals("1", zan.getText().toString());
    }

    /** The row of list that shows text, or null. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of view id in the row of list that shows rowText, or null while there is none. */
    public static String text(RecyclerView list, String rowText, int id) {
        View row = row(list, rowText);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row of list that has one, top down. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Types text into the sheet just opened, sends it and waits for the sheet to close. */
    public static void send(final Activity detail, String text) {
        AppTestSupport.await(() -> detail.findViewById(R.id.inputEt) != null);
        ((EditText) detail.findViewById(R.id.inputEt)).setText(text);
        detail.findViewById(R.id.submitTv).performClick();
        AppTestSupport.await(() -> detail.findViewById(R.id.inputEt) == null);
    }

    /** Opens the menu of row and taps item. */
    public static void menu(View row, String item) {
        row.findViewById(R.id.operTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        View found = row(items, item);
        if (found == null) {
            fail("no " + item + " in the menu: " + texts(items));
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(RecyclerView items) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Taps 确定 in the confirm dialog shown last. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The toast shown last, once the main looper has run. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs action and returns the screen it started, or null. */
    public static Intent started(Runnable action) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops what earlier steps started
        }
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Posts a comment on video aid as the signed-in user, through the app's call; returns its id. */
    public static long comment(long aid, String text) {
        return Long.parseLong(AppTestSupport.commentAsUser(aid, text));
    }

    /** Comment id of video aid as the server gives it to the signed-in user now, or null. */
    public static Comment comment(long aid, long id) {
        for (Comment c : AppTestSupport.data(AppTestSupport.api().getComments(aid, 200, "0")).comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}

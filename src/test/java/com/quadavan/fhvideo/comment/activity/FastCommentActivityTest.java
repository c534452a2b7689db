/*
 * Starts the floating comment and reply screens straight from intents and checks that a sent text
 * reaches the backend and closes the screen, while a refused reply leaves the screen open for
 * another try. The write helper does the type, send and wait-for-finish steps that both successful
 * sends share.
 */
package com.quadavan.fhvideo.comment.activity;

import static com.quadavan.fhvideo.AppTestSupport.api;
import static com.quadavan.fhvideo.AppTestSupport.await;
import static com.quadavan.fhvideo.AppTestSupport.data;
import static com.quadavan.fhvideo.AppTestSupport.signInAsUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The floating comment and reply screens, started with the extras their builders' keys name. */
@RunWith(RobolectricTestRunner.class)
public class FastCommentActivityTest {

    @Test
    public void floatingScreensPostACommentAndAReplyAndClose() {
        signInAsUser("float-writer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCommentActivity_.class);
        intent.putExtra("aid", 112L);
        Activity screen = AppTestSupport.open(CreateCommentActivity_.class, intent);
        // As a floating screen the outside area stays invisible, and with no text yet the send
        // button is disabled.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.outsideV).getVisibility());
        assertFalse(screen.findViewById(R.id.submitTv).isEnabled());

        write(screen, "悬浮窗 浮窗评论");
        // The counter here counts against 400, not the 250 of the sheet: "悬浮窗 浮窗评论" is three, a
        // space and four, so 8.
        assertEquals("8/400字", ((TextView) screen.findViewById(R.id.inputDescTv)).getText().toString());
        // The newest comment is first on the server's page, so index 0 is the one just sent.
        Comment comment = data(api().getComments(112, 10, "0")).comments.get(0);
        assertEquals("悬浮窗 浮窗评论", comment.extend.text);

        intent = new Intent(RuntimeEnvironment.getApplication(), CreateReplyActivity_.class);
        intent.putExtra("aid", 112L);
        intent.putExtra("commentId", comment.id);
        intent.putExtra("replyUserId", 0L);
        intent.putExtra("replyHint", "回复float-writer:");
        screen = AppTestSupport.open(CreateReplyActivity_.class, intent);
        assertEquals("回复float-writer:", ((EditText) screen.findViewById(R.id.inputEt)).getHint().toString());

        write(screen, "悬浮窗 浮窗回复");
        assertEquals("悬浮窗 浮窗回复", data(api().getReplyList(comment.id, 200, 0)).replies.get(0).extend.text);
    }

    @Test
    public void aReplyTheServerRefusedCanBeSentAgain() {
        signInAsUser("float-retrier");
        // commentAsUser gives the new comment's id as a string.
        long commentId = Long.parseLong(AppTestSupport.commentAsUser(112, "悬浮窗 再来"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateReplyActivity_.class);
        intent.putExtra("aid", 112L);
        intent.putExtra("commentId", commentId);
        Activity screen = AppTestSupport.open(CreateReplyActivity_.class, intent);

        ((EditText) screen.findViewById(R.id.inputEt)).setText("  ");
        // With only spaces the server refuses the reply with a toast ending in "回复不能为空", and the
        // screen must stay open with its button enabled.
        screen.findViewById(R.id.submitTv).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("回复不能为空"));

        assertTrue(screen.findViewById(R.id.submitTv).isEnabled());
        assertFalse(screen.isFinishing());
    }

    /** Types text, sends it and waits for the screen to close. */
    private static void write(final Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.inputEt)).setText(text);
        // Checking the button first keeps a disabled button from turning the click into a silent
        // no-op.
        assertTrue(screen.findViewById(R.id.submitTv).isEnabled());
        screen.findViewById(R.id.submitTv).performClick();
        // Finishing is how a successful send shows here, so callers may read the backend right
        // after.
        await(() -> screen.isFinishing());
    }
}

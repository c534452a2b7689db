/*
 * Drives the comment and reply sheets from the video detail screen and checks each result twice:
 * on screen (the list, the comment count, the hint and the counter) and on the backend through
 * api(). Each test signs in its own user and writes distinct texts, so rows are found by text with
 * row and texts. The sheets are fragments tagged "createComment" and "createReply", and await
 * polls until a sheet, row or toast shows. The tall h1600dp screen lets the list lay out more rows
 * at once.
 */
package com.quadavan.fhvideo.comment;

import static com.quadavan.fhvideo.AppTestSupport.api;
import static com.quadavan.fhvideo.AppTestSupport.await;
import static com.quadavan.fhvideo.AppTestSupport.data;
import static com.quadavan.fhvideo.AppTestSupport.signInAsUser;
import static com.quadavan.fhvideo.video.activity.DetailScreens.comment;
import static com.quadavan.fhvideo.video.activity.DetailScreens.list;
import static com.quadavan.fhvideo.video.activity.DetailScreens.open;
import static com.quadavan.fhvideo.video.activity.DetailScreens.row;
import static com.quadavan.fhvideo.video.activity.DetailScreens.send;
import static com.quadavan.fhvideo.video.activity.DetailScreens.text;
import static com.quadavan.fhvideo.video.activity.DetailScreens.texts;
import static com.quadavan.fhvideo.video.activity.DetailScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Reply;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The comment and reply sheets CommentNavigator opens over the video detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommentSheetsTest {

    @Test
    public void aWrittenCommentReachesTheServerAndTopsTheList() {
        signInAsUser("post-writer");
        VideoDetailActivity_ detail = open(110);
        TextView count = (TextView) detail.findViewById(R.id.commentCntTv);
        // The count is read before posting so the check below needs no fixed number.
        int before = Integer.parseInt(count.getText().toString());

        detail.findViewById(R.id.commentRl).performClick();
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("createComment") != null);
        ((EditText) detail.findViewById(R.id.inputEt)).setText("发表 第一印象");
        // The counter counts characters against a limit of 250: "发表 第一印象" is two, a space and
        // four, so 7.
        assertEquals("7/250字", ((TextView) detail.findViewById(R.id.inputDescTv)).getText().toString());
        send(detail, "发表 第一印象");

        // Index 0 means the new comment is placed at the top, not appended.
        await(() -> texts(list(detail), R.id.contentTv).indexOf("发表 第一印象") == 0);
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        assertEquals("发表 第一印象", data(api().getComments(110, 10, "0")).comments.get(0).extend.text);
    }

    @Test
    public void anEmptyCommentIsRefused() {
        signInAsUser("empty-silent");
        VideoDetailActivity_ detail = open(110);
        // A page of up to 200 comments gives the before and after count for video 110.
        int comments = data(api().getComments(110, 200, "0")).comments.size();

        detail.findViewById(R.id.commentRl).performClick();
        await(() -> detail.findViewById(R.id.inputEt) != null);
        detail.findViewById(R.id.submitTv).performClick();

        // No comment reaches the server: the sheet stays open and the server's count is unchanged.
        assertEquals("内容不能为空", toast());
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("createComment"));
        assertEquals(comments, data(api().getComments(110, 200, "0")).comments.size());
    }

    @Test
    public void unsentTextIsTheDraftOfTheNextSheetUntilSent() {
        signInAsUser("unsent-drafter");
        VideoDetailActivity_ detail = open(112);

        detail.findViewById(R.id.commentRl).performClick();
        await(() -> detail.findViewById(R.id.inputEt) != null);
        ((EditText) detail.findViewById(R.id.inputEt)).setText("草稿 还没想好");
        // Tapping outside closes the sheet without sending; the typed text must survive the close.
        detail.findViewById(R.id.outsideV).performClick();
        await(() -> detail.findViewById(R.id.inputEt) == null);

        detail.findViewById(R.id.commentRl).performClick();
        await(() -> detail.findViewById(R.id.inputEt) != null);
        assertEquals("草稿 还没想好", ((EditText) detail.findViewById(R.id.inputEt)).getText().toString());
        send(detail, "草稿 想好了");

        detail.findViewById(R.id.commentRl).performClick();
        await(() -> detail.findViewById(R.id.inputEt) != null);
        // Sending clears the draft, so the next sheet opens empty.
        assertEquals("", ((EditText) detail.findViewById(R.id.inputEt)).getText().toString());
    }

    @Test
    public void aReplyReachesTheServerAndShowsUnderTheComment() {
        signInAsUser("answer-author");
        long id = comment(110, "回帖 求回复");
        signInAsUser("answer-replier");
        VideoDetailActivity_ detail = open(110);

        row(list(detail), "回帖 求回复").findViewById(R.id.replysTv).performClick();
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("createReply") != null);
        // The hint names the comment's author, not the signed-in replier.
        assertEquals("回复answer-author:", ((EditText) detail.findViewById(R.id.inputEt)).getHint().toString());
        send(detail, "回帖 来了");

        // The row's label shows the reply count once the server has one.
        await(() -> "1条回复".equals(text(list(detail), "回帖 求回复", R.id.replysTv)));
        List<Reply> replies = data(api().getReplyList(id, 200, 0)).replies;
        assertEquals(1, replies.size());
        assertEquals("回帖 来了", replies.get(0).extend.text);
        assertEquals("answer-replier", replies.get(0).user.nick);
    }

    @Test
    public void aReplyTheServerRefusedCanBeSentAgain() {
        signInAsUser("retry-author");
        comment(110, "重试 再试一次");
        signInAsUser("retry-retrier");
        VideoDetailActivity_ detail = open(110);
        row(list(detail), "重试 再试一次").findViewById(R.id.replysTv).performClick();
        await(() -> detail.findViewById(R.id.inputEt) != null);

        detail.findViewById(R.id.submitTv).performClick();
        // String.valueOf turns a missing toast into "null" so endsWith can run while waiting; only
        // the end of the text is matched.
        await(() -> String.valueOf(toast()).endsWith("回复不能为空"));

        // After the refusal the button must be usable again, and the final send proves the sheet
        // still posts.
        assertTrue(detail.findViewById(R.id.submitTv).isEnabled());
        send(detail, "重试 这次有字");
    }
}

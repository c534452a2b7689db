/*
 * Opens the reply panel over a video's comment list and checks what it shows, what its rows do and
 * how changes in it reach the comment list below and the backend. openReplies opens the detail of
 * a video and taps the reply label of one comment row, then waits until the panel's list has its
 * "全部回复" title row; replies reads that panel list and list the comment list under it. Replies are
 * mostly seeded with api().addReply as one user, and the screens are then used as another.
 */
package com.quadavan.fhvideo.comment.fragment;

import static com.quadavan.fhvideo.AppTestSupport.api;
import static com.quadavan.fhvideo.AppTestSupport.await;
import static com.quadavan.fhvideo.AppTestSupport.data;
import static com.quadavan.fhvideo.AppTestSupport.signInAsUser;
import static com.quadavan.fhvideo.video.activity.DetailScreens.comment;
import static com.quadavan.fhvideo.video.activity.DetailScreens.confirm;
import static com.quadavan.fhvideo.video.activity.DetailScreens.likeThenRebind;
import static com.quadavan.fhvideo.video.activity.DetailScreens.list;
import static com.quadavan.fhvideo.video.activity.DetailScreens.menu;
import static com.quadavan.fhvideo.video.activity.DetailScreens.open;
import static com.quadavan.fhvideo.video.activity.DetailScreens.replies;
import static com.quadavan.fhvideo.video.activity.DetailScreens.row;
import static com.quadavan.fhvideo.video.activity.DetailScreens.send;
import static com.quadavan.fhvideo.video.activity.DetailScreens.started;
import static com.quadavan.fhvideo.video.activity.DetailScreens.text;
import static com.quadavan.fhvideo.video.activity.DetailScreens.texts;
import static com.quadavan.fhvideo.video.activity.DetailScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Reply;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The reply panel (ReplysFragment) over the comments, and its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ReplysFragmentTest {

    @Test
    public void thePanelShowsTheCommentAndItsRepliesAndTakesANewOne() {
        signInAsUser("panel-author");
        long id = comment(111, "面板 楼主");
        // Written by the comment's own author, this reply shows without an "@" prefix, while the
        // reader's reply below shows as "@panel-author ...".
        data(api().addReply(111, id, "面板 沙发", 0));
        signInAsUser("panel-reader");
        VideoDetailActivity_ detail = openReplies(111, "面板 楼主");
        View panel = detail.findViewById(R.id.replyFl);

        // The panel's first row is the comment itself, followed by its reply.
        assertEquals(Arrays.asList("面板 楼主", "面板 沙发"), texts(replies(detail), R.id.contentTv));
        // The panel's count shows replies, not comments, and goes from 1 to 2 with the reader's
        // reply.
        assertEquals("1", ((TextView) panel.findViewById(R.id.commentCntTv)).getText().toString());

        panel.findViewById(R.id.commentRl).performClick();
        await(() -> detail.findViewById(R.id.inputEt) != null);
        assertEquals("回复panel-author:", ((EditText) detail.findViewById(R.id.inputEt)).getHint().toString());
        send(detail, "面板 板凳");
        await(() -> row(replies(detail), "@panel-author 面板 板凳") != null);
        assertEquals("2", ((TextView) panel.findViewById(R.id.commentCntTv)).getText().toString());
        assertEquals(2, data(api().getReplyList(id, 200, 0)).replies.size());

        panel.findViewById(R.id.closeIv).performClick();
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("replys") == null);
    }

    @Test
    public void aReplyMessageOpensTheVideoAtTheCommentsReplies() {
        signInAsUser("message-quiet");
        long id = comment(111, "消息 没人理");

        VideoDetailActivity_ detail = open(VideoDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .toComment(true).toCommentDetailId(id).aid(111).get());
        // The message intent opens the panel straight away; a comment with no replies shows this
        // placeholder row.
        await(() -> row(replies(detail), "来都来了，不回复一下么") != null);
        assertEquals("消息 没人理", texts(replies(detail), R.id.contentTv).get(0));
        assertEquals("全部回复", texts(replies(detail), R.id.titleTv).get(0));
    }

    @Test
    public void aLikeOnThePanelsCommentShowsOnItsRowBelowToo() {
        signInAsUser("sync-author");
        long id = comment(111, "同步 顶我");
        data(api().addReply(111, id, "同步 自己顶", 0));
        signInAsUser("sync-fan");
        VideoDetailActivity_ detail = openReplies(111, "同步 顶我");

        // Child 0 of the panel's list is the comment row, so this likes the comment, not a reply.
        TextView zan = (TextView) replies(detail).getChildAt(0).findViewById(R.id.zanTv);
        zan.performClick();
        await(() -> zan.isActivated());

        TextView listed = (TextView) row(list(detail), "同步 顶我").findViewById(R.id.zanTv);
        // The comment list row below turns on and counts 1 though only the panel's row was tapped.
        assertTrue(listed.isActivated());
        assertEquals("1", listed.getText().toString());
        assertEquals(1, comment(111, id).zanCount);
    }

    @Test
    public void aReplyRowLikesLinksToTheUserItAnswersAndTakesAnAnswer() {
        // signInAsUser returns the signed-in user's id, used to check where links and answers
        // point.
        long author = signInAsUser("link-author");
        long id = comment(111, "链接 谁来");
        long replier = signInAsUser("link-replier");
        data(api().addReply(111, id, "链接 我来", 0));
        signInAsUser("link-reader");
        VideoDetailActivity_ detail = openReplies(111, "链接 谁来");
        View reply = row(replies(detail), "@link-author 链接 我来");

        TextView content = (TextView) reply.findViewById(R.id.contentTv);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The first link covers exactly the "@link-author " prefix: one "@", eleven letters and a
        // space, 13 characters.
        assertEquals("@link-author ".length(), ((Spanned) content.getText()).getSpanEnd(links[0]));
        // started captures the intent the link's click starts; it must open the page of the user
        // the reply answers.
        Intent page = started(() -> links[0].onClick(content));
        assertEquals(author, page.getLongExtra("targetUid", 0));

        TextView zan = (TextView) reply.findViewById(R.id.zanTv);
        zan.performClick();
        await(() -> zan.isActivated());
        assertEquals("1", zan.getText().toString());
        assertEquals(1, data(api().getReplyList(id, 200, 0)).replies.get(0).zanCount);

        // Tapping a reply's text opens a sheet that answers that reply, so the new reply's reply
        // user is the replier, not the comment's author.
        content.performClick();
        send(detail, "链接 回你");
        // Index 1 is the answer because the server lists the first reply at 0.
        Reply answer = data(api().getReplyList(id, 200, 0)).replies.get(1);
        assertEquals("链接 回你", answer.extend.text);
        assertEquals(replier, answer.replyUser.id);
    }

    @Test
    public void aLikeAnsweredAfterItsRowShowsAnotherReplyStaysWithTheReplyTapped() {
        signInAsUser("rebind-author");
        long id = comment(111, "重绑 两层");
        // Two replies under one comment give likeThenRebind the tapped reply and another one to
        // show in its row.
        data(api().addReply(111, id, "重绑 一楼", 0));
        data(api().addReply(111, id, "重绑 二楼", 0));
        signInAsUser("rebind-fan");
        RecyclerView list = replies(openReplies(111, "重绑 两层"));
        likeThenRebind(list, "重绑 一楼", "重绑 二楼");
    }

    @Test
    public void deletingAReplyEmptiesThePanelAndTheCommentsReplyLabel() {
        signInAsUser("delete-author");
        long id = comment(111, "删除 留言");
        data(api().addReply(111, id, "删除 我说错了", 0));
        // The reply's author stays signed in, so the row's menu offers deleting it.
        VideoDetailActivity_ detail = openReplies(111, "删除 留言");

        menu(row(replies(detail), "删除 我说错了"), "删除");
        confirm();
        // Once the only reply is gone the panel falls back to the placeholder row.
        await(() -> row(replies(detail), "来都来了，不回复一下么") != null);
        assertEquals("删除成功", toast());
        // The comment row below loses its count and reads plain "回复" again.
        await(() -> "回复".equals(text(list(detail), "删除 留言", R.id.replysTv)));
        assertEquals(0, data(api().getReplyList(id, 200, 0)).replies.size());
    }

    /** Opens video aid and, from the row of comment text, its reply panel. */
    private static VideoDetailActivity_ openReplies(long aid, String text) {
        VideoDetailActivity_ detail = open(aid);
        row(list(detail), text).findViewById(R.id.replysTv).performClick();
        // Waiting for the title row as well as the list makes sure the panel's data has been bound
        // before callers read its rows.
        await(() -> detail.findViewById(R.id.replyFl).findViewById(R.id.recyclerView) != null
                && row(replies(detail), "全部回复") != null);
        return detail;
    }
}

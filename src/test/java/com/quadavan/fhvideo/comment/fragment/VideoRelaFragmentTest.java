/*
 * Covers the list under a video: related videos, then a "评论" title row, then comments in pages
 * with a footer, plus the comment button, the count and the rows' taps, likes and deletion. Each
 * test signs in its own user, finds rows by text with row and reads lists with texts; started
 * captures the intent a tap starts. The screen height is set per test so the list lays out many
 * rows or, on a short screen, only some.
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
import static com.quadavan.fhvideo.video.activity.DetailScreens.row;
import static com.quadavan.fhvideo.video.activity.DetailScreens.send;
import static com.quadavan.fhvideo.video.activity.DetailScreens.started;
import static com.quadavan.fhvideo.video.activity.DetailScreens.texts;
import static com.quadavan.fhvideo.video.activity.DetailScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The related videos and comments under a video (VideoRelaFragment) and their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VideoRelaFragmentTest {

    /**
     * A short screen keeps most of the eleven comments off screen, so the second page loads only
     * when the list is scrolled.
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void relatedVideosComeFirstThenTheTitleAndTheCommentsPageByPage() {
        signInAsUser("paging-talker");
        for (int i = 1; i <= 11; i++) {
            comment(105, "翻页 第" + i + "条");
        }
        VideoDetailActivity_ detail = open(105);
        RecyclerView list = list(detail);
        assertEquals(Arrays.asList("以少胜多的经典残局", "评论"), texts(list, R.id.titleTv));
        // Comments come newest first, so the eleventh written is at the top.
        assertEquals("翻页 第11条", texts(list, R.id.contentTv).get(0));
        // one related video, the title, ten comments and the footer
        assertEquals(13, list.getAdapter().getItemCount());

        // Scrolling far past the end loads the next page; it holds the one comment left, "翻页 第1条",
        // taking the count from 13 to 14.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 14);
        // A second scroll brings the row of the last page into view before it is looked up.
        list.scrollBy(0, 100000);
        assertNotNull(row(list, "翻页 第1条"));
    }

    @Test
    public void theTitleStaysWhenTheFirstCommentOfAVideoWithoutRelatedVideosComesAndGoes() {
        signInAsUser("title-first");
        VideoDetailActivity_ detail = open(109);
        RecyclerView list = list(detail);
        TextView count = (TextView) detail.findViewById(R.id.commentCntTv);
        // Video 109 has no related videos, so the list opens with the title and a placeholder
        // inviting the first comment.
        assertEquals("0", count.getText().toString());
        assertNotNull(row(list, "沙发在等你，来发评论吧"));

        detail.findViewById(R.id.commentRl).performClick();
        send(detail, "标题 沙发");
        await(() -> row(list, "标题 沙发") != null);
        // The title row is still the only title: the first comment takes the placeholder's place,
        // not the title's.
        assertEquals(Arrays.asList("评论"), texts(list, R.id.titleTv));
        assertEquals("1", count.getText().toString());

        menu(row(list, "标题 沙发"), "删除");
        confirm();
        await(() -> row(list, "沙发在等你，来发评论吧") != null);
        assertEquals("删除成功", toast());
        // Deleting the only comment brings the placeholder back and keeps the title.
        assertEquals(Arrays.asList("评论"), texts(list, R.id.titleTv));
        assertNull(row(list, "标题 沙发"));
        await(() -> "0".equals(count.getText().toString()));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void openedToTheCommentsTheCommentButtonTogglesBetweenTopAndComments() throws Exception {
        signInAsUser("toggle-scroller");
        // toComment(true) opens the detail scrolled to the comments; the test waits until the
        // first visible row is at the fragment's commentStartPosition, which must be past 0.
        VideoDetailActivity_ detail = AppTestSupport.open(VideoDetailActivity_.class, VideoDetailActivity_
                .intent(RuntimeEnvironment.getApplication()).aid(101).toComment(true).get());
        VideoRelaFragment fragment = (VideoRelaFragment) detail.getSupportFragmentManager().findFragmentByTag("vinfo");
        LinearLayoutManager layout = (LinearLayoutManager) list(detail).getLayoutManager();
        AppTestSupport.idleUntil(() -> fragment.commentStartPosition > 0
                && layout.findFirstVisibleItemPosition() == fragment.commentStartPosition);

        // The comment button scrolls to the top when the comments are showing and back to them
        // when they are not; the short h470dp screen makes the two positions differ.
        View button = detail.findViewById(R.id.commentIv);
        button.performClick();
        AppTestSupport.idleUntil(() -> layout.findFirstVisibleItemPosition() == 0);
        button.performClick();
        AppTestSupport.idleUntil(() -> layout.findFirstVisibleItemPosition() == fragment.commentStartPosition);
    }

    @Test
    public void likeACommentAndTakeItBack() {
        signInAsUser("like-author");
        long id = comment(108, "点赞 点个赞吧");
        signInAsUser("like-fan");
        VideoDetailActivity_ detail = open(108);
        TextView zan = (TextView) row(list(detail), "点赞 点个赞吧").findViewById(R.id.zanTv);
        // Each tap toggles the like: the row is activated and counts 1, and the server's comment
        // shows zanCount 1 and isZan 1; the second tap undoes both.
        assertEquals("0", zan.getText().toString());

        zan.performClick();
        await(() -> zan.isActivated());
        assertEquals("1", zan.getText().toString());
        Comment liked = comment(108, id);
        assertEquals(1, liked.zanCount);
        assertEquals(1, liked.isZan);

        zan.performClick();
        await(() -> !zan.isActivated());
        assertEquals("0", zan.getText().toString());
        assertEquals(0, comment(108, id).zanCount);
    }

    @Test
    public void aLikeAnsweredAfterItsRowShowsAnotherCommentStaysWithTheCommentTapped() {
        signInAsUser("reuse-author");
        // Two comments on the video give likeThenRebind the tapped comment and another one to show
        // in its row.
        comment(106, "复用 甲");
        comment(106, "复用 乙");
        signInAsUser("reuse-picky");
        RecyclerView list = list(open(106));
        likeThenRebind(list, "复用 甲", "复用 乙");
    }

    @Test
    public void aCommentRowOpensItsAuthorTheReplySheetOrTheReplies() {
        long author = signInAsUser("tap-author");
        // One comment without replies and one with a reply, for the two tap paths checked below.
        comment(107, "点按 没人回");
        long answered = comment(107, "点按 有人回");
        data(api().addReply(107, answered, "点按 回你了", 0));
        signInAsUser("tap-reader");
        VideoDetailActivity_ detail = open(107);
        RecyclerView list = list(detail);

        Intent page = started(() -> row(list, "点按 没人回").findViewById(R.id.nickTv).performClick());
        // The nick opens the author's creation page for the comment's author id.
        assertEquals(AuthorCreationActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(author, page.getLongExtra("targetUid", 0));

        // Tapping the text of a comment opens the reply sheet aimed at its author; back closes it
        // again.
        row(list, "点按 没人回").findViewById(R.id.contentTv).performClick();
        await(() -> detail.findViewById(R.id.inputEt) != null);
        assertEquals("回复tap-author:", ((EditText) detail.findViewById(R.id.inputEt)).getHint().toString());
        detail.onBackPressed();

        View replies = row(list, "点按 有人回").findViewById(R.id.replysTv);
        assertEquals("1条回复", ((TextView) replies).getText().toString());
        replies.performClick();
        await(() -> detail.findViewById(R.id.replyFl).findViewById(R.id.recyclerView) != null);
        // A label with a count opens the reply panel and no sheet, so no input field exists.
        assertNull(detail.findViewById(R.id.inputEt));
    }

    @Test
    public void aRelatedRowOpensThatVideoAndItsAuthorsPage() {
        signInAsUser("related-viewer");
        VideoDetailActivity_ detail = open(101);
        View row = list(detail).getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.titleTv)).getText().toString();

        Intent video = started(() -> row.performClick());
        assertEquals(VideoDetailActivity_.class.getName(), video.getComponent().getClassName());
        MainVideoItem item = (MainVideoItem) video.getSerializableExtra("mainVideoItem");
        assertEquals(title, item.title);
        // The tap starts a new detail screen with the row's item and that item's id as aid.
        assertEquals(item.id, video.getLongExtra("aid", 0));

        Intent author = started(() -> row.findViewById(R.id.headSdv).performClick());
        assertEquals(item.user.id, author.getLongExtra("targetUid", 0));
        assertTrue(item.id != 101);
    }
}

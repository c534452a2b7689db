/*
 * Checks the messages screen and the likes screen against one prepared case. Before each test, a
 * guest comments on video 101, and another user ("critic") replies to that comment and likes it.
 * Tests reach the messages screen by tapping the drawer entry on the home screen, or open the
 * likes screen directly through PageFrameActivity. They then check titles, rows, dots, and the
 * screens that a row or avatar starts. list builds the page, waits for items and lays the
 * RecyclerView out at a fixed size, so getChildAt returns bound rows: row 0 is the likes row and
 * row 1 the reply.
 */
package com.quadavan.fhvideo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.AppTestSupport.OtherUser;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.fragment.ReplysFragment;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.message.db.remote.MessageItem;
import com.quadavan.fhvideo.message.fragment.ZansFragment_;
import com.quadavan.fhvideo.message.support.provider.MsgReplyVP;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.library.activity.PageFrameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messages screen opened from the drawer, its likes row and the likes screen, against the
 * app user's comment that another user has just answered and liked.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesScreenTest {

    private static final long VIDEO = 101;

    /**
     * A new OtherUser per test instance, so each test has its own replier.
     */
    private final OtherUser other = new OtherUser("critic");
    private String comment;
    private String cid;

    @Before
    public void answeredComment() {
        AppTestSupport.signInAsGuest();
        // The nanoTime suffix makes the comment text unique, so the content checks match only this
        // test's comment.
        comment = "the ending comes too soon " + System.nanoTime();
        cid = AppTestSupport.commentAsUser(VIDEO, comment);
        other.call("addReply", "aid", String.valueOf(VIDEO), "commentId", cid, "text", "it does");
        other.call("zan", "commentId", cid, "state", "1");
    }

    @Test
    public void theDrawerOpensTheMessagesWithTheLikesRowFirst() {
        // The list must hold more than two items, although only rows 0 and 1 are read.
        RecyclerView list = list(openMessages(), 2);

        assertEquals("消息", ((TextView) list.getRootView().findViewById(R.id.custom_title_name)).getText().toString());
        // The likes row at the top has no reply text view, unlike the message rows.
        assertNull(list.getChildAt(0).findViewById(R.id.replyTv));
        View reply = list.getChildAt(1);
        assertEquals(other.nick, text(reply, R.id.nickTv));
        assertEquals("it does", text(reply, R.id.replyTv));
        assertEquals(comment, text(reply, R.id.contentTv));
    }

    @Test
    public void theLikesRowShowsItsDotUntilItOpensTheLikes() {
        AppTestSupport.await(() -> UnreadManager.getInstance().hasTypeTwoUnread());
        View likes = list(openMessages(), 2).getChildAt(0);
        View dot = likes.findViewById(R.id.pointIv);
        assertEquals(View.VISIBLE, dot.getVisibility());

        likes.performClick();

        // The dot is hidden with INVISIBLE, which keeps its space in the row.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(false, UnreadManager.getInstance().hasTypeTwoUnread());
        Intent opened = AppTestSupport.nextStarted(PageFrameActivity.class);
        // The screen opened is a PageFrameActivity whose "fragment" extra names ZansFragment_.
        assertEquals(ZansFragment_.class.getName(), opened.getStringExtra("fragment"));
    }

    @Test
    public void theLikesScreenListsTheLikes() {
        PageFrameActivity.launch(RuntimeEnvironment.getApplication(), ZansFragment_.class.getName(), null);
        RecyclerView list = list(AppTestSupport.nextStarted(PageFrameActivity.class), 1);

        assertEquals("我收到的赞", ((TextView) list.getRootView().findViewById(R.id.custom_title_name)).getText().toString());
        View like = list.getChildAt(0);
        assertEquals(other.nick, text(like, R.id.nickTv));
        // A like row shows a fixed phrase where a reply row shows the reply text.
        assertEquals("赞了你的评论", text(like, R.id.replyTv));
        assertEquals(comment, text(like, R.id.contentTv));
    }

    @Test
    public void aMessageOpensItsVideoAtTheReplyPanelAndItsAvatarTheAuthor() {
        View reply = list(openMessages(), 2).getChildAt(1);

        reply.findViewById(R.id.headSdv).performClick();
        // Tapping the avatar opens the replier's author page with their uid as "targetUid".
        assertEquals(other.uid, AppTestSupport.nextStarted(AuthorCreationActivity_.class).getLongExtra("targetUid", 0));
        reply.performClick();

        Intent opened = AppTestSupport.nextStarted(VideoDetailActivity_.class);
        assertEquals(VIDEO, opened.getLongExtra("aid", 0));
        VideoDetailActivity_ video = Robolectric.buildActivity(VideoDetailActivity_.class, opened).setup().get();
        // The reply panel is added after the activity is set up, so the test waits for the
        // "replys" tag.
        AppTestSupport.await(() -> video.getSupportFragmentManager().findFragmentByTag("replys") != null);
        ReplysFragment replys = (ReplysFragment) video.getSupportFragmentManager().findFragmentByTag("replys");
        // The panel opens on the comment that was replied to, passed as a long "commentId".
        assertEquals(Long.parseLong(cid), replys.getArguments().getLong("commentId"));
    }

    @Test
    public void aRowBoundToAMessageWithoutItsSenderShowsNoOtherSender() {
        RecyclerView list = list(openMessages(), 2);
        View reply = list.getChildAt(1);
        assertEquals(other.nick, text(reply, R.id.nickTv));
        MessageItem unknown = new MessageItem();
        unknown.content = "who said it";

        // as a scroll binds the row to another message
        MsgReplyVP.ViewHolder holder = (MsgReplyVP.ViewHolder) list.getChildViewHolder(reply);
        // Sets the bound item first, as the adapter does, before toView fills the row from it.
        holder.itemValue = unknown;
        holder.toView(unknown);

        assertEquals("who said it", text(reply, R.id.replyTv));
        // The nick field is emptied rather than keeping the previous sender's name.
        assertEquals("", text(reply, R.id.nickTv));
    }

    /** Taps the drawer's messages entry on the home screen; returns the screen it starts. */
    private static Intent openMessages() {
        MainActivity main = AppTestSupport.openMain();
        // Taps the drawer's messages entry; the started PageFrameActivity intent is returned.
        main.findViewById(R.id.msgLl).performClick();
        return AppTestSupport.nextStarted(PageFrameActivity.class);
    }

    /** Opens the page and waits until its list shows at least that many rows. */
    private static RecyclerView list(Intent page, int rows) {
        PageFrameActivity activity = Robolectric.buildActivity(PageFrameActivity.class, page).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > rows);
        // Exact 1080×1920 specs give the list a size; without measure and layout it has no child
        // rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

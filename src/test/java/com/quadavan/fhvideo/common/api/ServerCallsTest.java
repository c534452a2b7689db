/*
 * Runs the app's server calls against the backend that AppTestSupport provides. Each call goes
 * through ApiFactory.getService() after a guest sign-in. Each test reads a value, makes a change
 * and reads again, expecting the change to show in the next reply. AppTestSupport.data unwraps
 * each reply's payload.
 */
package com.quadavan.fhvideo.common.api;

import static com.quadavan.fhvideo.AppTestSupport.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.comment.db.local.PostJson;
import com.quadavan.fhvideo.comment.db.remote.CommentPageList;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.library.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's server calls, made through ApiFactory as the app makes them, against the backend
 * stand-in: each change shows in the next answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * This is the account id used for the follow checks, and the video id used for the comments.
     */
    private static final long MEDIA_ACCOUNT = 1001;
    private static final long VIDEO = 101;

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiService api;

    @Before
    public void signIn() {
        // The guest sign-in sets BaseApplication.uid and token before the service is fetched, so
        // every call carries this session.
        AppTestSupport.signInAsGuest();
        api = ApiFactory.getInstance(context).getService();
    }

    @Test
    public void guestSignInGivesASessionTheServerKnows() {
        // Asking the server for the signed-in uid must return the same id, which proves the server
        // knows the session.
        UserInfo me = data(api.getUserInfo(Long.parseLong(BaseApplication.uid)));
        assertEquals(Long.parseLong(BaseApplication.uid), me.id);
        assertFalse(BaseApplication.token.isEmpty());
    }

    /**
     * A follow must raise the account's fansCount by one and set the caller's followCount to 1.
     * The caller is a new guest who follows no one yet. Unfollowing returns state 0 and restores
     * the original fan count.
     */
    @Test
    public void followShowsInTheAuthorsCountsAndMine() {
        int fans = data(api.getUserInfo(MEDIA_ACCOUNT)).fansCount;

        assertEquals(1, data(api.follow(MEDIA_ACCOUNT)).state);

        assertEquals(fans + 1, data(api.getUserInfo(MEDIA_ACCOUNT)).fansCount);
        assertEquals(1, data(api.getUserInfo(Long.parseLong(BaseApplication.uid))).followCount);
        assertEquals(0, data(api.unfollow(MEDIA_ACCOUNT)).state);
        assertEquals(fans, data(api.getUserInfo(MEDIA_ACCOUNT)).fansCount);
    }

    @Test
    public void commentShowsFirstInTheNextPage() {
        // The first page is fetched with size 10 and cursor "0" to count the comments before
        // posting.
        int before = data(api.getComments(VIDEO, 10, "0")).comments.size();
        PostJson post = new PostJson();
        post.uid = Long.parseLong(BaseApplication.uid);
        post.type = 1;
        post.bid = VIDEO;
        post.text = "first try on this track";

        // addComment returns the new comment's id as a string, which is parsed to compare against
        // the page.
        String id = data(api.addComment(post.toJson()));

        CommentPageList after = data(api.getComments(VIDEO, 10, "0"));
        // The page holds at most 10 comments. Starting from 3 comments gives 4, while starting
        // from 10 gives 10.
        assertEquals(Math.min(before + 1, 10), after.comments.size());
        // The newest comment comes first, with its id and text matching what was posted.
        assertEquals(Long.parseLong(id), after.comments.get(0).id);
        assertTrue(post.text.equals(after.comments.get(0).extend.text));
    }
}

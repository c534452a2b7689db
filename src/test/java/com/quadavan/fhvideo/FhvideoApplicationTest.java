/*
 * Checks what the application sets up at start and how a session is renewed or replaced when the
 * server ends it. The session tests sign in through AppTestSupport, then break or end the session
 * and run the main looper until UserSession reports an account again. They compare
 * BaseApplication.uid before and after to tell a renewal apart from a new session.
 */
package com.quadavan.fhvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.message.MessageService_;
import com.quadavan.fhvideo.user.UserInfoActivity_;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.event.LogoutEvent;
import com.quadavan.library.net.callback.BaseJsonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * The application's start, and the forced re-login: what it does with each LogoutEvent code.
 */
@RunWith(RobolectricTestRunner.class)
public class FhvideoApplicationTest {

    /**
     * The application context used by the session checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startInTheMainProcessPointsAtTheServerPreparesDownloadsAndStartsPush() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, FhvideoApplication.getInstance());
        // Before any sign-in, the uid reads "0".
        assertEquals("0", BaseApplication.uid);
        // baseUrl has to equal the address of AppTestSupport.backend, which must already be
        // running, or this line throws.
        assertEquals(AppTestSupport.backend.baseUrl(), FhvideoApplication.baseUrl);
        // Downloads go to the app's external "videos" directory, kept with a trailing separator.
        assertEquals(app.getExternalFilesDir("videos").getAbsolutePath() + File.separator,
                DownloadManager.instance.downloadDir);
        // The first queued service start must be MessageService_, and exactly one job must be
        // pending with the JobScheduler.
        assertEquals(MessageService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
    }

    @Test
    public void aSessionTheServerEndedIsRenewedForTheSameUser() {
        String nick = "tester-" + System.nanoTime();
        AppTestSupport.signInAsUser(nick);
        String user = BaseApplication.uid;
        // Both the stored token and the in-memory one are overwritten, so no copy of the live
        // token remains.
        new UserPreferences(context).edit().token().put("ended").apply();
        BaseApplication.token = "ended";

        AppTestSupport.open(UserInfoActivity_.class, null);
        // Opening a screen that calls the server is what brings the ended session to light; the
        // wait ends once a new token is in place.
        AppTestSupport.await(() -> UserSession.hasAccount(context) && !"ended".equals(BaseApplication.token));

        assertEquals(user, BaseApplication.uid);
        assertTrue(UserSession.isLogin(context));
        assertEquals(nick, AppTestSupport.serverUser(Long.parseLong(user)).nick);
    }

    @Test
    public void eachLogoutCodeHasItsOwnEnd() throws Exception {
        AppTestSupport.signInAsUser();
        String user = BaseApplication.uid;
        String token = BaseApplication.token;

        // A raw response with code -5 is fed through BaseJsonCallback, the same path a server
        // reply takes; it must renew the token under the same uid.
        new BaseJsonCallback<String>() {
            @Override
            public void onResult(int errorCode, String data) {
            }
        }.handleResponse("{\"result\":0,\"code\":-5,\"msg\":\"被踢了\"}");
        AppTestSupport.await(() -> UserSession.hasAccount(context) && !token.equals(BaseApplication.token));
        assertEquals(user, BaseApplication.uid);

        LogoutEvent other = new LogoutEvent();
        other.code = 7;
        other.message = "稍后再试";
        // Code 7 only shows its message as a toast and keeps the same user.
        EventBus.getDefault().post(other);
        AppTestSupport.await(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user, BaseApplication.uid);

        LogoutEvent banned = new LogoutEvent();
        banned.code = -104;
        EventBus.getDefault().post(banned);
        // Code -104 ends the login: an account exists again, but it is not a login and it has
        // another uid.
        AppTestSupport.await(() -> UserSession.hasAccount(context));
        assertFalse(UserSession.isLogin(context));
        assertFalse(user.equals(BaseApplication.uid));
    }
}

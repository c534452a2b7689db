package com.quadavan.fhvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.user.UserInfoActivity_;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.event.LogoutEvent;
import com.quadavan.library.net.callback.BaseJsonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * The forced re-login: what the application does with each LogoutEvent code.
 */
@RunWith(RobolectricTestRunner.class)
public class FhvideoApplicationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSessionTheServerEndedIsRenewedForTheSameUser() {
        String nick = "tester-" + System.nanoTime();
        AppTestSupport.signInAsUser(nick);
        String user = BaseApplication.uid;
        new UserPreferences(context).edit().token().put("ended").apply();
        BaseApplication.token = "ended";

        AppTestSupport.startActivity(UserInfoActivity_.class);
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
        EventBus.getDefault().post(other);
        AppTestSupport.await(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user, BaseApplication.uid);

        LogoutEvent banned = new LogoutEvent();
        banned.code = -104;
        EventBus.getDefault().post(banned);
        AppTestSupport.await(() -> UserSession.hasAccount(context));
        assertFalse(UserSession.isLogin(context));
        assertFalse(user.equals(BaseApplication.uid));
    }
}

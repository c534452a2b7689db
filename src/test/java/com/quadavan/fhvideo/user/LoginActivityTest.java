/*
 * Signs in through the login screen by each social platform and checks the session, the saved
 * nickname and, from the drawer, the shown user. WeChat has no client here, so its answer comes by
 * posting a WeixinEvent on the default EventBus. Other event types must leave the screen open,
 * signed out and with its buttons enabled.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.event.WeixinEvent;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.library.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * Sign-in through the login screen with each platform's stand-in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The application context reads session and preferences, so the checks do not depend on the
     * login screen that has finished.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void qqSignInFromTheDrawerShowsTheUserInTheDrawer() {
        MainActivity main = AppTestSupport.openMain();
        TextView nickname = (TextView) main.findViewById(R.id.nickname);
        // Tapping the drawer nickname is the route to the login screen in this test.
        nickname.performClick();
        LoginActivity_ login = AppTestSupport.openNext(main, LoginActivity_.class);

        login.findViewById(R.id.sns_qq).performClick();
        AppTestSupport.await(() -> login.isFinishing());

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.isLogin(context));
        // uid is kept as a string, so it is parsed to fetch the server's user, and the nick
        // doubles as the assertion message.
        String nick = AppTestSupport.serverUser(Long.parseLong(BaseApplication.uid)).nick;
        assertTrue(nick, nick.startsWith("QQ用户"));
        assertEquals(nick, nickname.getText().toString());
        assertEquals("用户ID: " + BaseApplication.uid, ((TextView) main.findViewById(R.id.uid)).getText().toString());
    }

    @Test
    public void weiboSignInGivesTheWeiboUser() {
        LoginActivity_ login = AppTestSupport.open(LoginActivity_.class, null);

        login.findViewById(R.id.sns_weico).performClick();
        AppTestSupport.await(() -> login.isFinishing());

        assertTrue(UserSession.isLogin(context));
        assertTrue(new UserPreferences(context).nickname().get().startsWith("微博用户"));
    }

    @Test
    public void weChatIsNotInstalledButItsAnswerSignsIn() {
        LoginActivity_ login = AppTestSupport.open(LoginActivity_.class, null);

        login.findViewById(R.id.sns_wechat).performClick();
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        // After the missing-client toast the WeChat button must still be enabled.
        assertTrue(login.findViewById(R.id.sns_wechat).isEnabled());

        WeixinEvent answer = new WeixinEvent();
        // Type 0 with a "code" extra is the answer that completes the sign-in here.
        answer.type = 0;
        answer.extras = new Bundle();
        answer.extras.putString("code", "wx-code");
        EventBus.getDefault().post(answer);
        AppTestSupport.await(() -> login.isFinishing());

        assertTrue(UserSession.isLogin(context));
        assertTrue(new UserPreferences(context).nickname().get().startsWith("微信用户"));
    }

    @Test
    public void weChatCancelAndRefusalLeaveTheButtonsUsable() {
        LoginActivity_ login = AppTestSupport.open(LoginActivity_.class, null);
        // Disabling a button first makes its re-enabling by the type -2 event visible. The check
        // right after the post has no await.
        login.findViewById(R.id.sns_qq).setEnabled(false);

        WeixinEvent cancel = new WeixinEvent();
        cancel.type = -2;
        EventBus.getDefault().post(cancel);
        assertTrue(login.findViewById(R.id.sns_qq).isEnabled());

        WeixinEvent refused = new WeixinEvent();
        refused.type = -4;
        EventBus.getDefault().post(refused);
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the event's type in parentheses.
        assertEquals("微信授权失败!(-4)", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLogin(context));
    }
}

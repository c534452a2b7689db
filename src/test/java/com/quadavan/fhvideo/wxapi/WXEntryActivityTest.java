/*
 * Checks how the WeChat entry activities turn WeChat's answers into EventBus events. Events keeps
 * the latest WeixinEvent and ShareResultEvent it receives, and it is on the default bus only for
 * the length of each test. fromWeChat builds the intent WeChat sends: the response bundle plus
 * message fields and a checksum computed by the SDK. answer launches an entry activity with a
 * sign-in response. The sign-in test shows that a code is passed only when the response state
 * equals SocialController.weixinAuthState from a pending login, and only once; the share test
 * shows that the pay entry also posts a share result.
 */
package com.quadavan.fhvideo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.duowan.social.ShareResultEvent;
import com.quadavan.fhvideo.user.SocialController;
import com.quadavan.fhvideo.user.event.WeixinEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * JUnit creates a new test instance per test, so both fields start null and only hold what
     * this test's activities posted; EventBus 2 delivers on the posting thread by default, so they
     * are set once create() returns.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void aSignInAnswerPassesTheCodeOnlyForTheStateOfThePendingSignIn() {
        Activity login = Robolectric.buildActivity(Activity.class).create().get();
        // Starts a sign-in so that a state is pending; the first answer carries a different state,
        // "login_" plus the package name, and must be refused with "auth fail: " followed by that
        // state.
        new SocialController(login, null).login(login, 1);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        resp.state = "login_" + login.getPackageName();
        answer(WXEntryActivity.class, resp);
        assertNull(events.weixin.extras.getString("code"));
        assertEquals("auth fail: " + resp.state, events.weixin.extras.getString("ex"));
        // The pay entry refuses the same mismatched state.
        answer(WXPayEntryActivity.class, resp);
        assertNull(events.weixin.extras.getString("code"));

        // Read after login() so that it holds the state of the pending sign-in.
        resp.state = SocialController.weixinAuthState;
        Activity entry = answer(WXEntryActivity.class, resp);
        assertEquals(0, events.weixin.type);
        assertEquals("auth-code", events.weixin.extras.getString("code"));
        assertTrue(entry.isFinishing());
        // the same answer once more is refused
        answer(WXEntryActivity.class, resp);
        assertNull(events.weixin.extras.getString("code"));

        // A fresh login makes a state pending again, and the pay entry accepts it, so both entries
        // apply the same check.
        new SocialController(login, null).login(login, 1);
        resp.state = SocialController.weixinAuthState;
        answer(WXPayEntryActivity.class, resp);
        assertEquals("auth-code", events.weixin.extras.getString("code"));
    }

    @Test
    public void aShareAnswerToThePayEntryAlsoGivesAShareResult() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, resp, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)).create().get();

        // A cancelled share gives share code -1, while the weixin event carries type -2 and no
        // extras.
        assertEquals(-1, events.shareResult.code);
        assertEquals(-2, events.weixin.type);
        assertNull(events.weixin.extras);
        assertTrue(entry.isFinishing());
    }

    private static Activity answer(Class<? extends Activity> entry, SendAuth.Resp resp) {
        // COMMAND_SENDAUTH makes the entry read the bundle as a sign-in answer.
        return Robolectric.buildActivity(entry, fromWeChat(entry, resp, ConstantsAPI.COMMAND_SENDAUTH)).create().get();
    }

    /** The intent WeChat sends back to the app's entry activity, with its signed message fields. */
    private static Intent fromWeChat(Class<?> entry, BaseResp resp, int command) {
        Bundle answer = new Bundle();
        // toBundle writes the response fields that the entry's SDK handler reads back from the
        // extras.
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry);
        intent.putExtras(answer);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, version and package put in the extras,
        // so those three values must change together.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", command);
        return intent;
    }

    /**
     * The handlers are public methods named onEvent because EventBus 2 finds subscribers that way
     * and matches events to them by parameter type.
     */
    public static class Events {
        WeixinEvent weixin;
        ShareResultEvent shareResult;

        public void onEvent(WeixinEvent event) {
            weixin = event;
        }

        public void onEvent(ShareResultEvent event) {
            shareResult = event;
        }
    }
}

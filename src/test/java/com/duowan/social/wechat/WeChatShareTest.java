/*
 * Checks the WeChat channel in two ways: through the share sheet, where no WeChat client is
 * installed under Robolectric, and directly, with the SDK handle replaced so that each request
 * WeChatShare sends is collected instead of delivered. The first test follows the tap to a toast
 * and then to the delayed dismissal of the busy dialog by idling the main looper; the second
 * inspects the collected requests.
 */
package com.duowan.social.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.quadavan.fhvideo.user.ShareActivity_;
import com.quadavan.fhvideo.user.ShareSheets;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    @Test
    public void weChatFriendWithoutWeChatTellsItIsNotInstalled() {
        ShareActivity_ sheet = ShareSheets.openFromVideo(101);

        ShareSheets.tap(sheet, "微信好友");
        // Idling runs the work the click posted, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("未安装微信客户端或版本过低", ShadowToast.getTextOfLatestToast());
        // Once the client is found missing, neither the application nor the sheet may have started
        // any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(sheet).getNextStartedActivity());
        // the busy dialog goes a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Only the latest dialog is checked, which is the busy dialog the tap showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aShareWithoutLinkOrImageFileGoesAsText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        WeChatShare weChat = new WeChatShare(activity, SendMessageToWX.Req.WXSceneSession);
        final List<SendMessageToWX.Req> sent = new ArrayList<>();
        // WeChat is not installed here: the SDK handle only keeps what is sent
        Field api = WeChatShare.class.getDeclaredField("api");
        api.setAccessible(true);
        // The proxy adds each sendReq argument to sent and answers null for every other method.
        api.set(weChat, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> "sendReq".equals(method.getName()) ? sent.add((SendMessageToWX.Req) args[0]) : null));

        weChat.share(activity, "标题", "内容", null, null);
        // A null link and an empty link with a cover path that names no file both have to end up
        // as a text message.
        weChat.share(activity, "标题", "内容", "", "/no/such/cover.jpg");

        assertEquals(2, sent.size());
        for (SendMessageToWX.Req req : sent) {
            assertTrue(req.checkArgs());
            // The text is the title, a space, then the content, so "标题" and "内容" give "标题 内容"; the
            // description holds the content alone.
            assertEquals("标题 内容", ((WXTextObject) req.message.mediaObject).text);
            assertEquals("内容", req.message.description);
        }
    }
}

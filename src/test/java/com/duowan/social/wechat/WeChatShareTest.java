package com.duowan.social.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.quadavan.fhvideo.user.ShareActivity_;
import com.quadavan.fhvideo.user.ShareSheets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    @Test
    public void weChatFriendWithoutWeChatTellsItIsNotInstalled() {
        ShareActivity_ sheet = ShareSheets.openFromVideo(101);

        ShareSheets.tap(sheet, "微信好友");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("未安装微信客户端或版本过低", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(sheet).getNextStartedActivity());
        // the busy dialog goes a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
    }
}

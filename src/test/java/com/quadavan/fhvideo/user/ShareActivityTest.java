/*
 * Drives the share sheet, opened through ShareSheets as a feed row opens it, in four cases: the
 * channel grid and link copy, following from the sheet, a share with a preset channel, and a cover
 * that cannot be fetched. Follow results are seen through a FollowEvents subscriber on the default
 * EventBus, which only the follow test registers and tearDown removes. Tencent.lastShareParams is
 * cleared before a share, so any value found there came from that test.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.duowan.social.ShareBase;
import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.share.ShareHelper;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final FollowEvents follows = new FollowEvents();

    @After
    public void tearDown() {
        // The default EventBus outlives the test, so a leftover registration would keep receiving
        // events in later tests.
        if (EventBus.getDefault().isRegistered(follows)) {
            EventBus.getDefault().unregister(follows);
        }
    }

    @Test
    public void sheetOfAVideoListsTheChannelsAndCopiesTheLink() {
        ShareActivity_ sheet = ShareSheets.openFromVideo(101);

        assertEquals(Arrays.asList("微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "复制链接", "关注订阅号", "缓存视频"),
                ShareSheets.labels(sheet));

        ShareSheets.tap(sheet, "复制链接");
        // Idling the main looper runs work the tap posted before the clipboard and toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ShareHelper.getShareUrl(101), clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());

        // Copying leaves the sheet open, and the tap outside finishes it.
        sheet.findViewById(R.id.outsideV).performClick();
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void followFromTheSheetFollowsTheAuthorAndCloses() throws Exception {
        AppTestSupport.signInAsGuest();
        EventBus.getDefault().register(follows);
        final ShareActivity_ sheet = ShareSheets.openFromVideo(101);
        // The author id is read from the server's video, to match the one the FollowEvent carries.
        long author = ShareSheets.video(101).user.id;

        ShareSheets.tap(sheet, "关注订阅号");
        AppTestSupport.idleUntil(() -> sheet.isFinishing());

        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(follows.last);
        assertEquals(author, follows.last.user.id);
        assertEquals(1, ShareSheets.video(101).followType);
    }

    @Test
    public void aPresetChannelSharesWithoutTheGridAndCloses() throws Exception {
        ShareBase share = ShareSheets.moreShare(ShareSheets.video(102));
        // With socialType preset to 2 the sheet hides its grid and shares without a tap. The title
        // reaching Tencent shows that this share ran.
        share.socialType = 2;
        Tencent.lastShareParams = null;

        final ShareActivity_ sheet = ShareSheets.open(share);
        AppTestSupport.idleUntil(() -> sheet.isFinishing());

        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.roolRl).getVisibility());
        assertEquals(share.title, Tencent.lastShareParams.getString("title"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCoverThatCannotBeFetchedEndsTheShareWithAnError() throws Exception {
        ShareBase share = ShareSheets.moreShare(ShareSheets.video(102));
        // Appending to the cover URL makes the image fetch fail, so the share must stop before
        // reaching Tencent and re-enable the tapped item.
        share.cover = share.cover + "-missing";
        Tencent.lastShareParams = null;
        final ShareActivity_ sheet = ShareSheets.open(share);

        ShareSheets.tap(sheet, "QQ好友");
        AppTestSupport.idleUntil(() -> "分享出错了".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(ShareSheets.item(sheet, "QQ好友").isEnabled());
        assertNull(Tencent.lastShareParams);
        assertFalse(sheet.isFinishing());
    }

    public static class FollowEvents {
        /**
         * Holds only the latest event, and earlier ones are overwritten.
         */
        FollowEvent last;

        /**
         * EventBus from this package finds subscriber methods by the name onEvent, so the method
         * must stay public and keep that name.
         */
        public void onEvent(FollowEvent event) {
            last = event;
        }
    }
}

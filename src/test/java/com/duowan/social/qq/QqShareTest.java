/*
 * Robolectric tests of sharing a video from the share sheet to QQ friends and to Qzone. Each test
 * opens the sheet, taps an entry and waits until a ShareEvent is posted on EventBus. It then
 * checks the share parameters recorded on Tencent.lastShareParams, the event's result code and the
 * toast text.
 */
package com.duowan.social.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.duowan.social.ShareEvent;
import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.common.share.ShareHelper;
import com.quadavan.fhvideo.user.ShareActivity_;
import com.quadavan.fhvideo.user.ShareSheets;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class QqShareTest {

    private final ShareEvents events = new ShareEvents();

    @Before
    public void setUp() {
        // Cleared so that parameters left by an earlier test can't satisfy these assertions.
        Tencent.lastShareParams = null;
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is process-wide, so the subscriber is removed to keep it from
        // collecting events in later tests.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void qqFriendGetsTheVideoAndTheSheetShowsSuccess() throws Exception {
        MainVideoItem video = ShareSheets.video(101);
        final ShareActivity_ sheet = ShareSheets.open(ShareSheets.moreShare(video));

        ShareSheets.tap(sheet, "QQ好友");
        // Waits until a ShareEvent has been delivered before reading the recorded parameters.
        AppTestSupport.idleUntil(() -> events.last != null);

        Bundle params = Tencent.lastShareParams;
        assertEquals(video.title, params.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals(video.title, params.getString(QQShare.SHARE_TO_QQ_SUMMARY));
        assertEquals(ShareHelper.getShareUrl(101), params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals(QQShare.SHARE_TO_QQ_TYPE_DEFAULT, params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE));
        // the cover, fetched from the server into a local file
        assertTrue(new File(params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL)).length() > 0);

        // Code 0 goes with the 分享成功 toast below. The event carries the shared video as a
        // DownloadVideo with the same id.
        assertEquals(0, events.last.code);
        assertEquals(101, ((DownloadVideo) events.last.trace).mid);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The QQ entry is still enabled after the share.
        assertTrue(ShareSheets.item(sheet, "QQ好友").isEnabled());
    }

    @Test
    public void qzoneGetsTheVideoAsALinkShare() throws Exception {
        MainVideoItem video = ShareSheets.video(103);
        ShareActivity_ sheet = ShareSheets.open(ShareSheets.moreShare(video));

        ShareSheets.tap(sheet, "QQ空间");
        AppTestSupport.idleUntil(() -> events.last != null);

        Bundle params = Tencent.lastShareParams;
        // Qzone parameters use raw key strings: req_type 1, and an imageUrl list with one element,
        // a downloaded local cover file.
        assertEquals(1, params.getInt("req_type"));
        assertEquals(video.title, params.getString("title"));
        assertEquals(video.title, params.getString("summary"));
        assertEquals(ShareHelper.getShareUrl(103), params.getString("targetUrl"));
        assertEquals(1, params.getStringArrayList("imageUrl").size());
        assertTrue(new File(params.getStringArrayList("imageUrl").get(0)).length() > 0);
        assertEquals(0, events.last.code);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    public static class ShareEvents {
        /**
         * Volatile because EventBus may deliver on another thread while idleUntil polls this
         * field.
         */
        volatile ShareEvent last;

        /**
         * EventBus finds this subscriber method by its onEvent name.
         */
        public void onEvent(ShareEvent event) {
            last = event;
        }
    }
}

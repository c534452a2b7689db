/*
 * Checks the Weibo channel end to end from the share sheet: the first tap signs in and stores a
 * token in WeiboTokenStore, and only after that is the share sent. The sent request is read from
 * the static WeiboShareSDK.lastRequest, which each test clears first. Waiting is done with
 * AppTestSupport.idleUntil, which moves the main looper's clock forward so that the delayed second
 * step gets to run.
 */
package com.duowan.social.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.duowan.social.ShareBase;
import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.common.share.ShareHelper;
import com.quadavan.fhvideo.user.ShareActivity_;
import com.quadavan.fhvideo.user.ShareSheets;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    @Test
    public void weiboSignsInThenSendsTheVideoAndTheSheetShowsSuccess() throws Exception {
        // lastRequest is static and outlives a test, so it is reset to keep an earlier request
        // from satisfying the checks.
        WeiboShareSDK.lastRequest = null;
        MainVideoItem video = ShareSheets.video(104);
        final ShareActivity_ sheet = ShareSheets.open(ShareSheets.moreShare(video));
        // The test needs no valid session at the start; otherwise the sign-in step would not
        // happen.
        assertFalse(WeiboTokenStore.readAccessToken(sheet).isSessionValid());

        ShareSheets.tap(sheet, "新浪微博");
        // no token yet: the first pass only signs in, the share follows a second later
        AppTestSupport.idleUntil(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
        // After sign-in and before the share step, nothing has been sent yet.
        assertNull(WeiboShareSDK.lastRequest);
        assertTrue(WeiboTokenStore.readAccessToken(sheet).isSessionValid());
        AppTestSupport.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage;
        String url = ShareHelper.getShareUrl(104);
        assertEquals(video.title, message.textObject.title);
        assertEquals(url, message.textObject.actionUrl);
        // The text starts with the title followed by "... " and carries the "分享自@" mark somewhere
        // after it.
        assertTrue(message.textObject.text, message.textObject.text.startsWith(video.title + "... "));
        assertTrue(message.textObject.text, message.textObject.text.contains("分享自@"));
        // a video share goes as a video object with the cover as its thumbnail
        assertNull(message.imageObject);
        VideoObject videoObject = (VideoObject) message.mediaObject;
        assertEquals(video.title, videoObject.title);
        assertEquals(url, videoObject.actionUrl);
        assertNotNull(videoObject.thumbData);
    }

    @Test
    public void aLongTextKeepsItsTitleAndCutsTheContent() throws Exception {
        WeiboShareSDK.lastRequest = null;
        ShareBase share = ShareSheets.moreShare(ShareSheets.video(104));
        // With shareType cleared and a content of 150 identical characters, this test looks only
        // at how the text message is cut.
        share.shareType = null;
        share.content = new String(new char[150]).replace('\0', '长');
        ShareActivity_ sheet = ShareSheets.open(share);

        ShareSheets.tap(sheet, "新浪微博");
        AppTestSupport.idleUntil(() -> WeiboShareSDK.lastRequest != null);

        String text = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.textObject.text;
        // The kept text is the title, a space, and the content cut to 139 minus the title's
        // length; for a 10-character title that is 10 + 1 + 129 = 140 characters, and the total
        // stays 140 whatever the title's length.
        String kept = share.title + " " + share.content.substring(0, 139 - share.title.length());
        assertEquals(140, kept.length());
        assertTrue(text, text.startsWith(kept + "... "));
        assertTrue(text, text.contains("分享自@"));
        // The share url comes last, after a space.
        assertTrue(text, text.endsWith(" " + share.url));
    }
}

/*
 * Checks the SMS share channel: a video's share data, built by ShareSheets and shown on its share
 * sheet, is handed to SmsShare, and the intent the sheet then starts for a result is read back
 * from the Robolectric shadow.
 */
package com.duowan.social.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.duowan.social.ShareBase;
import com.quadavan.fhvideo.user.ShareActivity_;
import com.quadavan.fhvideo.user.ShareSheets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SmsShareTest {

    @Test
    public void smsOpensTheComposerWithTheVideoText() {
        ShareBase share = ShareSheets.moreShare(ShareSheets.video(101));
        ShareActivity_ sheet = ShareSheets.open(share);

        // The last argument, the image path, is null here; the SMS body is built from the three
        // text parts only.
        new SmsShare(sheet).share(sheet, share.title, share.content, share.url, null);

        ShadowActivity.IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:", intent.getData().toString());
        // The body joins title, content and url with no separator, so a title "A", content "B" and
        // url "C" give "ABC".
        assertEquals(share.title + share.content + share.url, intent.getStringExtra("sms_body"));
        assertTrue(intent.getBooleanExtra("exit_on_sent", false));
        assertEquals(41101, started.requestCode);
    }
}

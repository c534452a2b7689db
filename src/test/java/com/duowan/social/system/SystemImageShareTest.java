/*
 * Checks the system image share channel, which hands a picture to Android's share chooser. One
 * test downloads the video's cover through the channel first and passes its local path to share;
 * the other passes a path that names no file. Both read the started intent back from the
 * Robolectric shadow of the sheet.
 */
package com.duowan.social.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.duowan.social.ShareBase;
import com.quadavan.fhvideo.user.ShareActivity_;
import com.quadavan.fhvideo.user.ShareSheets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SystemImageShareTest {

    @Test
    public void imageShareSendsTheCoverToTheChooserAndCloses() throws Exception {
        ShareBase share = ShareSheets.moreShare(ShareSheets.video(102));
        ShareActivity_ sheet = ShareSheets.open(share);
        SystemImageShare channel = new SystemImageShare(sheet);
        // downloadImage has to run before share, since share takes a local file path and not the
        // cover's address.
        String cover = channel.downloadImage(sheet, share.cover);

        channel.share(sheet, share.title, share.content, share.url, cover);

        Intent intent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertEquals(Uri.fromFile(new File(cover)), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aMissingImageFallsBackToTheAppIcon() {
        ShareActivity_ sheet = ShareSheets.openFromVideo(102);

        // This file under the cache directory is never created, so the channel has to find another
        // image to send.
        new SystemImageShare(sheet).share(sheet, "t", "c", "u", new File(sheet.getCacheDir(), "gone.jpg").getPath());

        Uri stream = shadowOf(sheet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // A non-empty file at the stream's path shows that a fallback image was written in place
        // of the missing one.
        assertTrue(new File(stream.getPath()).length() > 0);
    }
}

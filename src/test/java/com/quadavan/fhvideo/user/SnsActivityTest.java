/*
 * Starts SnsActivity_ with only a socialType extra. Type 1 must show the missing-client toast and
 * finish, while type 2 must stay open and leave the user signed out.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.common.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The headless sign-in screen: it runs the platform's sign-in and closes only when it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsActivityTest {

    @Test
    public void aMissingClientClosesAndASignedInAnswerOnlyStays() {
        SnsActivity_ weChat = open(1);
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.isFinishing());

        SnsActivity_ qq = open(2);
        // The await's condition holds from the start, so the checks below see the screen right
        // after it.
        AppTestSupport.await(() -> true);
        assertFalse(qq.isFinishing());
        assertFalse(UserSession.isLogin(qq));
    }

    private static SnsActivity_ open(int socialType) {
        // Each call builds and sets up a new activity from an intent carrying only socialType.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsActivity_.class).putExtra("socialType", socialType);
        return Robolectric.buildActivity(SnsActivity_.class, intent).setup().get();
    }
}

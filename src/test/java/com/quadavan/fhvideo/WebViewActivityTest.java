/*
 * Checks that the agreement link on the login screen opens the web view screen at the agreement
 * address, and that a link tapped inside that page loads in the same web view. The Robolectric
 * shadow of the WebView records the last loaded URL and hands back the installed WebViewClient, so
 * both steps are read from it.
 */
package com.quadavan.fhvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.quadavan.fhvideo.user.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String AGREEMENT = "http://app.example/fhvideo-serve/";

    @Test
    public void theAgreementPageLoadsTheLinkTapped() {
        LoginActivity_ login = AppTestSupport.open(LoginActivity_.class, null);
        login.findViewById(R.id.yonghuxieyi).performClick();
        WebViewActivity_ page = AppTestSupport.openNext(login, WebViewActivity_.class);
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadedUrl());

        String link = "http://app.example/fhvideo-serve/privacy";
        // True means the client took the link itself; the next assert shows it did so by loading
        // the link into this web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link)));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    /** The request of a tapped link. */
    private static WebResourceRequest request(final String url) {
        // Only the URL matters to the client here; the other answers describe a plain tapped GET
        // link in the main frame.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}

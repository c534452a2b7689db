/*
 * Checks how links open the app's screens. A view intent is resolved to RedirectActivity and
 * forwarded; MainActivity takes tab and link extras on a new intent; UriRouter.route answers true
 * only for the link forms it can open. Each started activity is found with
 * AppTestSupport.nextStarted, which skips other starts and returns null when none of that class is
 * queued.
 */
package com.quadavan.fhvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;

import com.quadavan.fhvideo.common.router.UriRouter;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Links that open the app's screens: deep links through RedirectActivity, and the commands the
 * home screen takes when it is started again.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * The application serves as the context for the router and for the package manager lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aDeepLinkOpensItsScreenThroughRedirectActivity() {
        AppTestSupport.signInAsGuest();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fhvideo://video?aid=101"));
        // The manifest must send this view intent to RedirectActivity before anything else is
        // checked.
        assertEquals(RedirectActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, link).setup().get();

        // RedirectActivity finishes itself after handling the link.
        assertTrue(redirect.isFinishing());
        assertEquals(101, AppTestSupport.nextStarted(VideoDetailActivity_.class).getLongExtra("aid", 0));
        // The link can also arrive as a "url" extra instead of as intent data; the last path
        // segment of the author link becomes targetUid.
        Robolectric.buildActivity(RedirectActivity.class, new Intent().putExtra("url", "fhvideo://author/1001")).setup();
        assertEquals(1001, AppTestSupport.nextStarted(AuthorCreationActivity_.class).getLongExtra("targetUid", 0));
    }

    @Test
    public void aDeepLinkOpensNothingBeforeSignIn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fhvideo://video?aid=101"));

        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, link).setup().get();

        assertTrue(redirect.isFinishing());
        // Without a signed-in session the link opens nothing, and RedirectActivity still finishes.
        assertNull(AppTestSupport.nextStarted(VideoDetailActivity_.class));
    }

    @Test
    public void theHomeScreenTakesTabAndLinkCommands() {
        AppTestSupport.guideSeen();
        // guideSeen comes first so that MainActivity opens the home screen instead of handing over
        // to the intro guide.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // tab_discover selects the tab at index 2, and the encoded url query is decoded before it
        // reaches WebViewActivity_.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("extra_tab", "tab_discover")
                .putExtra("uri", "fhvideo://web?url=http%3A%2F%2F127.0.0.1%2Fnews"));

        assertEquals(2, ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals("http://127.0.0.1/news", AppTestSupport.nextStarted(WebViewActivity_.class).getStringExtra("url"));
    }

    @Test
    public void theRouterOpensKnownLinksOnly() {
        assertTrue(UriRouter.route(app, Uri.parse("https://127.0.0.1/page")));
        assertEquals("https://127.0.0.1/page", AppTestSupport.nextStarted(WebViewActivity_.class).getStringExtra("url"));
        // The aid may also be the last path segment instead of a query parameter.
        assertTrue(UriRouter.route(app, Uri.parse("fhvideo://video/102")));
        assertEquals(102, AppTestSupport.nextStarted(VideoDetailActivity_.class).getLongExtra("aid", 0));

        // Routing fails for a non-numeric aid, an unknown host and a foreign scheme.
        assertFalse(UriRouter.route(app, Uri.parse("fhvideo://video?aid=abc")));
        assertFalse(UriRouter.route(app, Uri.parse("fhvideo://shop/1")));
        assertFalse(UriRouter.route(app, Uri.parse("market://details?id=x")));
    }
}

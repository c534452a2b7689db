package com.quadavan.fhvideo.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadavan.fhvideo.WebViewActivity_;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Opens the screen a link names (banners, push notifications, deep links):
 * <ul>
 * <li>{@code http://...}, {@code https://...}: the page in WebViewActivity</li>
 * <li>{@code fhvideo://video?aid=<id>} or {@code fhvideo://video/<id>}: the video's detail screen</li>
 * <li>{@code fhvideo://author?uid=<id>} or {@code fhvideo://author/<id>}: the author's page</li>
 * <li>{@code fhvideo://web?url=<encoded url>}: that page in WebViewActivity</li>
 * </ul>
 */
public class UriRouter {

    public static final String SCHEME = "fhvideo";

    public static void open(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            route(context, Uri.parse(uri));
        }
    }

    /** Returns whether the link named a known screen, which is then started. */
    public static boolean route(Context context, Uri uri) {
        if (context == null || uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            return start(context, WebViewActivity_.createIntentBuilder(context).withUrl(uri.toString()));
        }
        if (!scheme.equals(SCHEME) || uri.getHost() == null) {
            return false;
        }
        switch (uri.getHost()) {
            case "video": {
                long aid = idOf(uri, "aid");
                return aid > 0 && start(context, VideoDetailActivity_.intent(context).aid(aid));
            }
            case "author": {
                long uid = idOf(uri, "uid");
                return uid > 0 && start(context, AuthorCreationActivity_.intentBuilder(context).targetUid(uid));
            }
            case "web": {
                String url = uri.getQueryParameter("url");
                return !TextUtils.isEmpty(url) && start(context, WebViewActivity_.createIntentBuilder(context).withUrl(url));
            }
            default:
                return false;
        }
    }

    /** The id from the query parameter, else from the first path segment; 0 when neither is a number. */
    private static long idOf(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        if (TextUtils.isEmpty(value) && !uri.getPathSegments().isEmpty()) {
            value = uri.getPathSegments().get(0);
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean start(Context context, ActivityIntentBuilder<?> builder) {
        if (!(context instanceof Activity)) {
            builder.flags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        builder.start();
        return true;
    }
}

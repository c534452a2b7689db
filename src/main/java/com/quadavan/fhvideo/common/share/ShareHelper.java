package com.quadavan.fhvideo.common.share;

import android.content.Context;
import android.content.Intent;

import com.duowan.social.ShareBase;
import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.user.ShareActivity_;
import com.quadavan.library.BaseApplication;

/**
 * Share links of videos and the way into the share screen.
 */
public class ShareHelper {

    /** The page a shared video opens: the server's share page for that video id. */
    public static String getShareUrl(long id) {
        return FhvideoApplication.baseUrl + "share?aid=" + id;
    }

    /** Opens the share screen for share, from the application context. */
    public static void share(ShareBase share) {
        Context context = BaseApplication.appContext;
        Intent intent = new Intent(context, ShareActivity_.class);
        intent.putExtra("share", share);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

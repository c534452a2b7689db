/*
 * Shares to QQ Zone using the Tencent handle and listener inherited from QqShare, with the image
 * sent as a list under plain string keys. Which of the two SDK calls is made depends on whether an
 * image and a url are present, and a failure surfaces only as a toast.
 */
package com.duowan.social.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.duowan.social.ShareChannel;

import java.util.ArrayList;

/** QQ空间分享 */
public class QzoneShare extends QqShare {

    public QzoneShare(Activity activity) {
        super(activity);

    }

    @Override
    public String getName(Context context) {
        return "QQ空间";
    }

    @Override
    public String getPlatformKey() {
        return ShareChannel.Platform.QZONE_KEY;
    }

    @Override
    public void share(Activity activity, String title, String content, String url, String image) {
        final Bundle params = new Bundle();
        // Type 1 stays unless a non-empty image is given with an empty url, which sets 3; a
        // fallback image never sets 3, even when there is no url.
        int type = 1;
        ArrayList<String> imageList = new ArrayList<>();
        // An empty image falls back to the default image path; if that is null, the list stays
        // empty but is still put in the bundle.
        if (TextUtils.isEmpty(image)) {
            image = getDefaultImagePath(activity);
            if (image != null) {
                imageList.add(image);
            }
        } else {
            imageList.add(image);
            if (TextUtils.isEmpty(url)) {
                type = 3;
            }
        }
        params.putInt("req_type", type);
        params.putStringArrayList("imageUrl", imageList);

        if (!TextUtils.isEmpty(title)) {
            params.putString("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.putString("summary", content);
        }
        if (!TextUtils.isEmpty(url)) {
            params.putString("targetUrl", url);
        }
        try {
            // an image without a link is published as a post instead of a shared link
            if (type == 1) {
                tencent.shareToQzone(activity, params, createListener(activity));
            } else {
                tencent.publishToQzone(activity, params, createListener(activity));
            }
        } catch (Exception ex) {
            // An exception gives a short toast and skips the listener; the log line below runs
            // either way.
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
        Log.d("Social", "open");
    }

}

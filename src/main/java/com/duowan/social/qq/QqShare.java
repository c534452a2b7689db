/*
 * Shares a title, summary, link and image to QQ through the Tencent SDK and relays the SDK's
 * outcome to the channel's listener. share builds a Bundle of SDK keys from its arguments, and
 * doShare sends it with a listener made by createListener. The SDK then calls that listener back
 * with complete, error or cancel. The host activity must forward its onActivityResult here so the
 * SDK can deliver the result. The Tencent instance is created once in the constructor and reused
 * by every call.
 */
package com.duowan.social.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.duowan.social.ShareChannel;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare extends ShareChannel {
    /**
     * QzoneShare reuses this handle for its own requests.
     */
    protected Tencent tencent;

    public QqShare(Activity activity) {
        super(activity);
        tencent = Tencent.createInstance(ShareChannel.Platform.APP_ID, activity.getApplicationContext());
    }

    @Override
    public String getName(Context context) {
        return "QQ";
    }

    @Override
    public String getPlatformKey() {
        return ShareChannel.Platform.QQ_KEY;
    }

    @Override
    public boolean isAvailable(Activity activity) {
        // Availability is whatever the SDK reports about single sign-on support for the given
        // activity.
        return tencent.isSupportSSOLogin(activity);

    }

    @Override
    public void share(Activity activity, String title, String content, String url, String image) {
        final Bundle params = new Bundle();
        // The type starts as the default share; only a local image path with an empty url switches
        // it to an image-only share.
        int type = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
        // An empty image falls back to the channel's default image path, sent as a local file; if
        // that path is null, no image key is set at all.
        if (TextUtils.isEmpty(image)) {
            image = getDefaultImagePath(activity);
            if (image != null) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image);
            }
        } else if (image.startsWith("http")) {
            // Any value starting with "http", which includes "https", is passed as a remote image
            // url.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image);
        } else {
            // Anything else is treated as a local file path.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image);
            type = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
            if (TextUtils.isEmpty(url)) {
                type = QQShare.SHARE_TO_QQ_TYPE_IMAGE;
            }
        }
        // Title, summary and target url are added only for the default type, so an image-only
        // share carries just the image, app name and type; empty strings are left out rather than
        // sent.
        if (type == QQShare.SHARE_TO_QQ_TYPE_DEFAULT) {
            if (!TextUtils.isEmpty(title)) {
                params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            }
            if (!TextUtils.isEmpty(content)) {
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
            }

            if (!TextUtils.isEmpty(url)) {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
            }
        }

        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getAppName(activity));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, type);
        doShare(activity, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands results to the SDK, which routes them to the IUiListener passed in doShare.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each call returns a new listener that maps SDK outcomes onto the channel's listener and
     * skips the call when that listener is null.
     */
    protected IUiListener createListener(final Activity activity) {
        return new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    // If the result cannot be parsed as JSON, only a stack trace is printed and
                    // the result listener hears nothing.
                    parseResult(new JSONObject(o.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The parsed values are not read; any result that parses as JSON counts as completion.
            protected void parseResult(JSONObject values) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    // The SDK's error message is passed through as the failure text.
                    listener.onFail(uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                Log.d("www", "取消======");
                if (listener != null) {
                    listener.onCancel();
                }

            }
        };
    }

    protected void doShare(Activity activity, Bundle params) {
        try {
            // Adds the "cflag" int to the caller's bundle before it reaches the SDK.
            params.putInt("cflag", 2);
            tencent.shareToQQ(activity, params, createListener(activity));
        } catch (Exception ex) {
            // An exception from the SDK call only shows a short "share failed" toast; the listener
            // is not told.
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

}

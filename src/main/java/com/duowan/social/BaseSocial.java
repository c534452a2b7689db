package com.duowan.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A share target as the share screen sees it. Results reach the callback set by
 * setShareCallback through notifySuccess, notifyCancel and notifyError.
 */
public abstract class BaseSocial {
    protected ShareCallback shareCallback;
    protected ShareObject.ShareType shareType;

    /**
     * Display name of the target, e.g. for the "not installed" notice.
     */
    public abstract String getName(Context context);

    public abstract String getPlatformKey();

    public abstract boolean isAvailable(Activity activity);

    public abstract void share(Activity activity, String title, String content, String url, String image);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Hands an intent that came back from the target app to this channel. Only channels whose
     * app answers through a new intent override it.
     */
    public void handleIntent(Activity activity, Intent intent) {
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setShareType(ShareObject.ShareType shareType) {
        this.shareType = shareType;
    }

    public void notifySuccess() {
        if (shareCallback != null) {
            shareCallback.onComplete();
        }
    }

    public void notifyCancel() {
        if (shareCallback != null) {
            shareCallback.onCancel();
        }
    }

    public void notifyError(String message) {
        if (shareCallback != null) {
            shareCallback.onError(message);
        }
    }

    /**
     * Fetches an http(s) image into the app's cache and returns the file path. The same url
     * always maps to the same file, which is fetched again each time.
     */
    public String downloadImage(Activity activity, String url) throws IOException {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        File file = new File(dir, "share_" + Integer.toHexString(url.hashCode()) + ".jpg");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file.getAbsolutePath();
    }

    public interface ShareCallback {
        void onError(String e);

        void onComplete();

        void onCancel();
    }
}

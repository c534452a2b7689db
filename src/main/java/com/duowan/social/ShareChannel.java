package com.duowan.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the share channels: platform ids, the default image (the app icon) and the listener
 * the channels report their results to.
 */
public abstract class ShareChannel extends BaseSocial {
    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIZE = 150;

    /** Channel results; every call is passed on to the share callback. */
    protected final ResultListener listener = new ResultListener();
    /** Set by no caller in the tree, so a video share keeps its default video fields. */
    protected ShareObject shareObject;

    public ShareChannel(Activity activity) {
    }

    public ShareObject.ShareType getShareType() {
        return shareType;
    }

    public ShareObject getShareObject() {
        return shareObject;
    }

    public String getAppName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    /**
     * The app icon as a bitmap, or null when it cannot be drawn.
     */
    public Bitmap getDefaultImage(Activity activity) {
        Drawable icon = activity.getApplicationInfo().loadIcon(activity.getPackageManager());
        if (icon == null) {
            return null;
        }
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : THUMB_SIZE;
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : THUMB_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * The app icon written as a PNG file in the cache; returns its path, or null when the icon
     * cannot be drawn or written.
     */
    public String getDefaultImagePath(Activity activity) {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        File file = new File(dir, "share_default_image.png");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        Bitmap bitmap = getDefaultImage(activity);
        if (bitmap == null) {
            return null;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The image at path scaled to at most 150 pixels a side, as JPEG bytes; null when the file
     * cannot be decoded.
     */
    public byte[] getThumbData(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * The whole content of the file at path.
     */
    public byte[] readBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Passes a channel's result on to the share callback.
     */
    public class ResultListener {
        public void onComplete() {
            notifySuccess();
        }

        public void onFail(String message) {
            notifyError(message);
        }

        public void onCancel() {
            notifyCancel();
        }
    }

    /** QQ ids: the registered app id and the platform keys of the two QQ channels. */
    public static class Platform {
        public static final String APP_ID = SocialConfig.QQ.APP_ID;
        public static final String QQ_KEY = "qq";
        public static final String QZONE_KEY = "qzone";
    }

    /** WeChat ids: the registered app id and the platform keys of the two scenes. */
    public static class WeChatIds {
        public static final String APP_ID = SocialConfig.Weixin.APP_ID;
        public static final String SESSION_KEY = "wechat_session";
        public static final String TIMELINE_KEY = "wechat_timeline";
    }
}

// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): the fields the app fills.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Common part of the objects a Weibo message carries.
 */
public abstract class BaseMediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;

    /**
     * Stores the bitmap as JPEG bytes.
     */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}

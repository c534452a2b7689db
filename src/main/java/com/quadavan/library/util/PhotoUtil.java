package com.quadavan.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Where the camera writes a photo, and what happens once it has.
 */
public class PhotoUtil {

    public static String photoPath;

    /**
     * Makes the photo at photoPath known to the media store. Without a path set, the camera file is
     * taken to be photo.jpg in the app's external cache directory.
     */
    public static void onPhotoTaken(Activity activity) {
        if (photoPath == null) {
            photoPath = new File(activity.getExternalCacheDir(), "photo.jpg").getAbsolutePath();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
    }
}

/*
 * Writes error logs tagged SimpleCropView, but only while the static enabled flag is true.
 */
package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;

    public static void e(String msg, Throwable throwable) {
        if (enabled) Log.e("SimpleCropView", msg, throwable);
    }
}

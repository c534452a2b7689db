package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {
    public static boolean a = false;

    public static void a(String msg, Throwable throwable) {
        if (a) Log.e("SimpleCropView", msg, throwable);
    }
}

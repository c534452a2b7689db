package com.isseiaoki.simplecropview.c;

import android.util.Log;

public class a {
    public static boolean a = false;

    public static void a(String msg, Throwable throwable) {
        if (a) Log.e("SimpleCropView", msg, throwable);
    }
}

// Stand-in for logger 1.x's AndroidLogAdapter (letter name as the tree's f.java uses it): writes
// debug lines to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public class a implements b {

    @Override
    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}

package com.quadavan.library.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quadavan.library.BaseApplication;

/**
 * Short toasts from any thread; they are shown on the main thread.
 */
public class ToastUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.appContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package com.quadavan.library.push;

import android.content.Context;

public class PushHelper {

    /**
     * The package name, so each app's push action differs from another app's.
     */
    public static String getActionSuffix(Context context) {
        return context.getPackageName();
    }
}

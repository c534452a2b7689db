/*
 * Passes through to AppUtils.getVersionCode, so a missing package gives 0.
 */
package com.quadavan.library.util;

import android.content.Context;

public class PackageUtils {

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }
}

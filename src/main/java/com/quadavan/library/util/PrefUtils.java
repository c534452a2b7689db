/*
 * Reads and writes int values in the default SharedPreferences of BaseApplication.appContext,
 * which must be set before any call.
 */
package com.quadavan.library.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadavan.library.BaseApplication;

/**
 * Integer values in the app's default SharedPreferences.
 */
public class PrefUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
    }

    public static int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void put(String key, int value) {
        // apply returns at once and writes to disk in the background.
        prefs().edit().putInt(key, value).apply();
    }
}

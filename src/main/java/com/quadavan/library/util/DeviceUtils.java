/*
 * Gives a device id: the system ANDROID_ID when it is non-empty, otherwise a random UUID made on
 * first use and kept in the private "device" preferences.
 */
package com.quadavan.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifiers of this device: the system's ANDROID_ID, and a token made once per install.
 */
public class DeviceUtils {

    private static final String PREFS = "device";
    private static final String KEY_TOKEN = "device_token";

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getDeviceToken(context) : id;
    }

    /**
     * Synchronized so two first calls in this process don't make and store two different UUIDs.
     * apply updates the in-memory preferences at once, so later calls read the same token.
     */
    public static synchronized String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}

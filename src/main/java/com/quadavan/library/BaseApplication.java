package com.quadavan.library;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quadavan.library.util.AppUtils;
import com.quadavan.library.util.DeviceUtils;

/**
 * Holds the process-wide state the library and the app read statically: the application context,
 * the build flavour flags, and the signed-in session (uid and token, written by the session code).
 */
public class BaseApplication extends Application {

    public static Context appContext;
    public static Context app;
    public static Context context;

    /** Package name of the app. */
    public static String appId;
    /** This install's id, handed to the push backend. */
    public static String clientId;

    /** Set from the debuggable flag of the build. */
    public static boolean isDebug;
    public static boolean isRelease;
    public static boolean isProduction;

    /** The session; uid "0" or empty means nobody is signed in. */
    public static String token;
    public static String uid;

    /** Cache keys carry the app version, so a new version does not read lists cached by an old one. */
    public static String cacheKeySuffix;
    public static String cacheScope;

    /** Whether a playing video keeps playing after its row scrolls off screen. */
    public static boolean keepPlayingOffscreen;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        app = this;
        context = this;
        appId = getPackageName();
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        isRelease = !isDebug;
        isProduction = isRelease;
        clientId = DeviceUtils.getDeviceToken(this);
        cacheKeySuffix = String.valueOf(AppUtils.getVersionCode(this));
        cacheScope = cacheKeySuffix;
    }
}

package com.quadavan.fhvideo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadavan.fhvideo.user.LoginActivity_;
import com.quadavan.fhvideo.user.prefs.UserPreferences;

/**
 * The signed-in state as UserSessionManager stores it in UserPreferences: a session has a uid and
 * a token; user type 1 is a visitor (guest) session, anything else a logged-in user.
 */
public class UserSession {

    public static long getUid(Context context) {
        return new UserPreferences(context).uid().get();
    }

    /** Any session, visitor ones included. */
    public static boolean hasAccount(Context context) {
        return getUid(context) > 0 && !TextUtils.isEmpty(new UserPreferences(context).token().get());
    }

    /** A session of a user who logged in, not a visitor. */
    public static boolean isLogin(Context context) {
        return hasAccount(context) && new UserPreferences(context).userType().get() != 1;
    }

    /** Opens the login screen. */
    public static void startLogin(Context context) {
        LoginActivity_.IntentBuilder builder = LoginActivity_.builder(context);
        if (!(context instanceof Activity)) {
            builder.flags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        builder.start();
    }
}

package com.quadavan.fhvideo.common.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadavan.library.BaseApplication;

/**
 * App-wide settings kept in the "AppPrefs" file: when, and for which version, the version prompt
 * was last shown.
 */
public class AppPrefs {

    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    /** The settings of the running application (the system keeps the file open). */
    public static AppPrefs getInstance() {
        return new AppPrefs(BaseApplication.appContext);
    }

    public long getLastShowTime() {
        return prefs.getLong("lastShowTime", 0L);
    }

    public void setLastShowTime(long time) {
        prefs.edit().putLong("lastShowTime", time).apply();
    }

    public int getLastShowVersion() {
        return prefs.getInt("lastShowVersion", 0);
    }

    public void setLastShowVersion(int version) {
        prefs.edit().putInt("lastShowVersion", version).apply();
    }
}

package com.quadavan.fhvideo.main.helper;

import android.content.Context;

import com.quadavan.fhvideo.common.pref.AppPrefs;
import com.quadavan.library.util.PackageUtils;

public class VersionPromptChecker extends SubscriptionHolder {

    public boolean shouldShowPrompt(Context context) {
        long lastShowTime = AppPrefs.getInstance().getLastShowTime();
        long now = System.currentTimeMillis();
        boolean shouldShow = false;
        int currentVer = PackageUtils.getVersionCode(context);
        int lastShowVer = AppPrefs.getInstance().getLastShowVersion();
        if(currentVer > lastShowVer) {
            shouldShow = true;
        } else if(now - lastShowTime > 1000 * 3600 * 24 * 15) {
            shouldShow = true;
        }
        if(shouldShow) {
            AppPrefs.getInstance().setLastShowTime(now);
            AppPrefs.getInstance().setLastShowVersion(currentVer);
        }
        return shouldShow;
    }
}

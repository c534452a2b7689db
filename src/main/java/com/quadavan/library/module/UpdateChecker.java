package com.quadavan.library.module;

import android.app.Activity;
import android.app.AlertDialog;

import com.quadavan.library.util.AppUtils;

/**
 * Checks for a newer version of the app. No update server exists, so the installed version is
 * the newest one; a check the user asked for says so, a background check stays silent.
 */
public class UpdateChecker {

    private final Activity activity;
    private final boolean manual;
    private AlertDialog dialog;

    public UpdateChecker(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    public void start() {
        if (!manual || activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(String.format("当前已是最新版本 V%s", AppUtils.getVersionName(activity)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

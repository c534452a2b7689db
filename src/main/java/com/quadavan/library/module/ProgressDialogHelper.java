/*
 * Wraps one ProgressDialog made at construction for the activity. show skips a finishing activity
 * and a dialog that is already showing, and dismiss acts only while the dialog is showing.
 */
package com.quadavan.library.module;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A busy dialog without text for an activity.
 */
public class ProgressDialogHelper {

    private final Activity activity;
    private final ProgressDialog dialog;

    public ProgressDialogHelper(Activity activity, boolean cancelable) {
        this.activity = activity;
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(cancelable);
    }

    public void show() {
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

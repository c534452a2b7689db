package com.quadavan.library.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.util.AppUtils;

/**
 * Asks the server for the newest version of the app, carrying the installed version code. A check
 * the user asked for shows that it waits, says when the installed version is the newest and shows
 * a failure; a background check speaks only of a newer version, whose dialog opens its download
 * link in the browser. cancel() closes the dialogs and drops a later answer.
 */
public class UpdateChecker {

    private final Activity activity;
    private final boolean manual;
    private ProgressDialog busy;
    private AlertDialog dialog;
    private BaseResponseDataSubscriber<JsonObject> subscriber;

    public UpdateChecker(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    public void start() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (manual) {
            busy = ProgressDialog.show(activity, null, "正在检查更新...", true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancel();
                }
            });
        }
        subscriber = new BaseResponseDataSubscriber<JsonObject>() {
            @Override
            public void onDataResponse(JsonObject newest) {
                show(newest);
            }

            @Override
            public void onError(Throwable e) {
                if (manual) {
                    super.onError(e);
                } else {
                    onEnd();
                }
            }

            @Override
            public void onEnd() {
                dismiss(busy);
            }
        };
        ApiFactory.getInstance(activity).getService().checkUpdate(AppUtils.getVersionCode(activity)).subscribe(subscriber);
    }

    void show(JsonObject newest) {
        if (newest == null) {
            if (manual) {
                dialog = new AlertDialog.Builder(activity)
                        .setMessage(String.format("当前已是最新版本 V%s", AppUtils.getVersionName(activity)))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
            return;
        }
        final Uri link = Uri.parse(newest.get("url").getAsString());
        dialog = new AlertDialog.Builder(activity)
                .setTitle(String.format("发现新版本 V%s", newest.get("versionName").getAsString()))
                .setMessage(newest.get("description").getAsString())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, link));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    public void cancel() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        dismiss(busy);
        dismiss(dialog);
    }

    private static void dismiss(android.app.Dialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }
}

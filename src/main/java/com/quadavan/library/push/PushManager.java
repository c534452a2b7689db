package com.quadavan.library.push;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import com.quadavan.library.BaseApplication;

/**
 * Settings of the push connection, and the start of the app's PushService.
 */
public class PushManager {

    /** Logs every pushed message. Set from the debug flag by init. */
    public static boolean debug;

    static String app;
    static String wsUrl;

    /** The keep-alive job: PushJobService starts the push service again at this period. */
    static final int KEEP_ALIVE_JOB_ID = 0x7075;
    static final long KEEP_ALIVE_PERIOD_MILLIS = 15 * 60 * 1000L;

    /**
     * app names the app to the push server; wsUrl is the websocket address it listens on.
     */
    public static void init(Context context, String app, String wsUrl) {
        PushManager.app = app;
        PushManager.wsUrl = wsUrl;
        debug = BaseApplication.isDebug;
    }

    /**
     * Starts the service of this package, declared in its manifest, that extends PushService, and
     * schedules PushJobService to start it again should the system stop it.
     */
    public static void start(Context context) {
        scheduleKeepAlive(context);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return;
            }
            for (ServiceInfo service : info.services) {
                Class<?> serviceClass = Class.forName(service.name);
                if (PushService.class.isAssignableFrom(serviceClass)) {
                    context.startService(new Intent(context, serviceClass));
                    return;
                }
            }
            Log.w("Push", "no PushService in the manifest");
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.w("Push", "cannot start the push service", e);
        }
    }

    private static void scheduleKeepAlive(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(KEEP_ALIVE_JOB_ID, new ComponentName(context, PushJobService.class))
                .setPeriodic(KEEP_ALIVE_PERIOD_MILLIS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        scheduler.schedule(job);
    }
}

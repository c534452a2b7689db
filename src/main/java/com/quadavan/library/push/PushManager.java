package com.quadavan.library.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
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

    /**
     * app names the app to the push server; wsUrl is the websocket address it listens on.
     */
    public static void init(Context context, String app, String wsUrl) {
        PushManager.app = app;
        PushManager.wsUrl = wsUrl;
        debug = BaseApplication.isDebug;
    }

    /**
     * Starts the service of this package, declared in its manifest, that extends PushService.
     */
    public static void start(Context context) {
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
}

package com.quadavan.library.push;

import android.app.Service;
import android.content.Intent;

/**
 * Keeps the app's push connection open while it runs; restarted by the system if killed.
 */
public abstract class PushService extends Service {

    protected abstract PushClient getPushClient();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getPushClient().connect(this);
        return START_STICKY;
    }
}

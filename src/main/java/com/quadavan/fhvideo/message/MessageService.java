package com.quadavan.fhvideo.message;

import android.content.Intent;
import android.os.IBinder;

import com.quadavan.library.push.PushClient;
import com.quadavan.library.push.PushService;

public class MessageService extends PushService {

    @Override
    protected PushClient getPushClient() {
        return MessageClient.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.quadavan.fhvideo.message;

import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.net.response.BaseResponse;
import com.quadavan.library.net.response.BaseResponseSubscriber;
import com.quadavan.library.push.PushManager;
import com.quadavan.library.util.PrefUtils;

public class UnreadManager {

    static UnreadManager instance;

    public static UnreadManager getInstance() {
        if(instance == null) {
            instance = new UnreadManager();
        }
        return instance;
    }

    public boolean hasUnreadMessages() {
        String uid = BaseApplication.uid;
        String key = String.format("message_all_%s", uid);
        return PrefUtils.get(key, 0) > 0;
    }

    public void clearAllUnread() {
        String uid = BaseApplication.uid;
        String key = String.format("message_all_%s", uid);
        PrefUtils.put(key, 0);
    }

    public void clearTypeTwoUnread() {
        String uid = BaseApplication.uid;
        String key = String.format("message_%s_%s", uid, 2);
        PrefUtils.put(key, 0);
    }

    public boolean hasTypeTwoUnread() {
        String uid = BaseApplication.uid;
        String key = String.format("message_%s_%s", uid, 2);
        return PrefUtils.get(key, 0) > 0;
    }

    public void initPush() {
        FhvideoApplication app = FhvideoApplication.getInstance();
        ApiFactory.getInstance(app).getService().bindClient(BaseApplication.clientId).subscribe(new BaseResponseSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse)o);
            }

            public void handleResponse(BaseResponse baseResponse) {
            }
        });
        PushManager.init(app, "fhvideo", System.getProperty("fhvideo.pushUrl", FhvideoApplication.isRelease ? "ws://push.example" : "ws://test-push.example"));
        PushManager.start(app);
        MessageClient.getInstance(app);
    }
}

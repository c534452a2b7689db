package com.quadavan.library.net.response;

import com.quadavan.library.BaseApplication;
import com.quadavan.library.event.LogoutEvent;
import com.quadavan.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

/**
 * Subscriber of a request answered with an HttpResponse: code 0 hands data to onDataResponse,
 * any other code goes to onAnomalyCompleted. onEnd runs once the request is over, whether it
 * succeeded or failed.
 */
public abstract class BaseResponseDataSubscriber<T> extends Subscriber<HttpResponse<T>> {

    public abstract void onDataResponse(T data);

    /**
     * The request is over: after onCompleted or onError.
     */
    public void onEnd() {
    }

    @Override
    public void onNext(HttpResponse<T> response) {
        if (response != null && response.code == 0) {
            onDataResponse(response.data);
        } else {
            onAnomalyCompleted(response);
        }
    }

    @Override
    public void onCompleted() {
        onEnd();
    }

    @Override
    public void onError(Throwable e) {
        BaseResponseSubscriber.handle(e);
        onEnd();
    }

    /**
     * Shows the server's message (with the code in debug builds). The session codes -5, -103,
     * -104 and -106 are posted as a LogoutEvent, which ends or renews the session.
     */
    public void onAnomalyCompleted(HttpResponse response) {
        if (response == null) {
            return;
        }
        if (response.msg != null && response.msg.length() > 0) {
            ToastUtil.show(BaseApplication.isDebug ? String.format("%d: %s", response.code, response.msg) : response.msg);
        }
        if (response.code == -5 || response.code == -103 || response.code == -104 || response.code == -106) {
            LogoutEvent event = new LogoutEvent();
            event.code = response.code;
            event.message = response.msg;
            EventBus.getDefault().post(event);
        }
    }
}

package com.quadavan.library.net.response;

import rx.Subscriber;

/**
 * A subscriber that ignores what it gets; subclasses override onNext to use the values. Errors are
 * only printed.
 */
public class NothingSubscriberBase<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}

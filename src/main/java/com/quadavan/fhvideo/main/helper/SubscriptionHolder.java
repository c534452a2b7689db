package com.quadavan.fhvideo.main.helper;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class SubscriptionHolder {
    private CompositeSubscription subscriptions;

    public void addSubscription(Subscription s) {
        if(subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }

    public void unsubscribeAll() {
        if(subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

}

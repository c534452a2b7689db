/*
 * Holds the view, context and API provider for a presenter, and collects its Rx subscriptions so
 * that detachView can cancel all of them at once and drop the references it holds.
 */
package com.quadavan.fhvideo.video.presenter;

import android.content.Context;

import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.video.callback.BaseView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract  class BasePresenter<V extends BaseView> {

    protected V view;
    ApiProvider apiProvider;
    protected  Context context;

    private CompositeSubscription subscriptions;
    /**
     * The set is created on first use, and again on the first add after detachView has dropped it.
     */
    public void addSubscription(Subscription subscription){
        if(subscriptions == null){
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);

    }
    public BasePresenter(Context context,V view){
        this.context = context;
        this.view = view;
        this.apiProvider = ApiFactory.getInstance(context);
    }

    public  void  detachView(){
        view = null;
        context = null;
        apiProvider = null;
        if(subscriptions  != null){
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }
}

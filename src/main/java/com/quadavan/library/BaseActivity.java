/*
 * Base for the app's activities. onCreate registers the activity on the default EventBus only when
 * a reflective scan finds a public one-argument onEvent method. onDestroy undoes that
 * registration, dismisses the busy dialog and clears every subscription added through
 * addSubscription. getContext and getActivity both return the activity itself.
 */
package com.quadavan.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * On the bus from onCreate to onDestroy when it declares onEvent* handlers, owns Rx subscriptions
 * until onDestroy, and shows one busy dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private CompositeSubscription subscriptions;
    private ProgressDialog loadingDialog;
    /**
     * True only between a successful register and onDestroy, so unregister is never called for an
     * activity that did not register.
     */
    private boolean registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus 2.4 throws when a class without handlers registers.
        if (hasEventHandlers()) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        dismissProgressDialog();
        if (subscriptions != null) {
            // clear unsubscribes everything and leaves the composite usable, unlike unsubscribe.
            subscriptions.clear();
        }
        super.onDestroy();
    }

    private boolean hasEventHandlers() {
        // getMethods lists public methods, inherited ones included, so a handler declared only in
        // a superclass also counts; a private onEvent method does not.
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            // Created lazily on the first call, so activities without subscriptions never allocate
            // one.
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Shows the busy dialog with this message, or changes the message if it is already showing.
     */
    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

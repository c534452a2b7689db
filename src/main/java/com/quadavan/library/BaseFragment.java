/*
 * Base fragment that ties shared lifecycle work together. EventBus registration follows attach and
 * detach. onDestroy hands the fragment to RequestManager.cancel, releases the permission helper
 * and unsubscribes every Rx subscription added through addSubscription. Instances are retained
 * across configuration changes unless a subclass overrides shouldRetainInstance.
 */
package com.quadavan.library;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quadavan.library.permission.PermissionHelper;
import com.quadavan.library.event.OnForegroundEvent;
import com.quadavan.library.net.RequestManager;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseFragment extends Fragment {
    /**
     * Created on the first addSubscription call. Once onDestroy unsubscribes it, RxJava
     * unsubscribes anything added later straight away.
     */
    private CompositeSubscription subscriptions;

    private PermissionHelper permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(shouldRetainInstance());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus registration needs at least one onEvent method; onEventMainThread below
        // supplies one for subclasses that declare none.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        RequestManager.cancel(this);
        super.onDestroy();
        if( null != permissionHelper ) {
            permissionHelper.release();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public void onEventMainThread(OnForegroundEvent event) {
    }

    protected boolean shouldRetainInstance() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(null != permissionHelper) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public <T extends View> T findView(int id) {
        // Only valid between onCreateView and onDestroyView, since getView returns null outside
        // that span.
        return getView().findViewById(id);
    }

    public void addSubscription(final Subscription s) {
        if (subscriptions == null)
            subscriptions = new CompositeSubscription();
        subscriptions.add(s);
    }
}

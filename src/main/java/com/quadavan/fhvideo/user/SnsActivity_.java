/*
 * Extends SnsActivity to read socialType from the intent, create the controller, and start the
 * login once the layout is bound. onViewChanged looks up the progress bar and calls
 * launchSocialShare, so binding the layout is what starts the flow.
 */
package com.quadavan.fhvideo.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SnsActivity_
    extends SnsActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration in initFromBundle land on this instance's
        // notifier. The previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // socialType is loaded and the controller is built before super.onCreate runs.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout comes last. Binding it leads to launchSocialShare, which needs both the
        // controller and socialType.
        setContentView(R.layout.user_activity_sns);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type fails where the result is assigned, and a missing id
        // gives null.
        return ((T) findViewById(id));
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
        // initSocialController runs after loadExtras, so the controller is created with socialType already
        // known.
        initSocialController();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView form notifies, so each call rebinds the progress bar and launches
        // the social flow again.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        launchSocialShare();
    }

    private void loadExtras() {
        final Bundle extras_ = getIntent().getExtras();
        // With no extras or no key, socialType stays 0, which matches none of the toast cases in
        // launchSocialShare.
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("socialType")) {
            socialType = extras_.getInt("socialType");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only socialType is refreshed; no new login is started here.
        loadExtras();
    }

}

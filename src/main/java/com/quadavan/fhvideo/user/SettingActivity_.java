/*
 * Extends SettingActivity to bind the settings views and the about click handler. onCreate makes
 * this instance's notifier current during the parent onCreate, so init_ registers this object with
 * it. It then restores the old notifier and sets the layout. Every setContentView overload then
 * fires onViewChanged, which binds the views, runs initToolbar and refreshes the cache value.
 */
package com.quadavan.fhvideo.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_
    extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped back after super.onCreate, so only this instance receives the
        // registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.user_activity_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's cast decides the type and throws ClassCastException on a
        // mismatch.
        return ((T) findViewById(id));
    }


    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        cacheValueView = ((TextView) hasViews.internalFindViewById(R.id.cacheValue));
        View view_about = hasViews.internalFindViewById(R.id.about);
        // The about handler is attached only if the layout contains that view.
        if (view_about!= null) {
            view_about.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingActivity_.this.openAbout();
                }

            }
            );
        }
        initToolbar();
        // Runs after cacheValueView is assigned above, since updateCacheValue writes into it. It
        // runs again on each setContentView.
        updateCacheValue();
    }

}

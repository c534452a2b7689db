/*
 * Binds the about screen's views and click handling on top of AboutActivity. onCreate installs its
 * own OnViewChangedNotifier while init registers this activity, then restores the previous
 * notifier. The setContentView that follows fires notifyViewChanged, which calls onViewChanged.
 * That callback looks up the toolbar, the title and the qqqun view, hooks up the click, then runs
 * initToolbar and afterViews. AboutIntentBuilder builds the intent for this class and picks what
 * launches it.
 */
package com.quadavan.fhvideo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_
    extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init goes to whichever notifier is current, so viewNotifier must be
        // installed before init runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back before setContentView, so only this activity's
        // listener is tied to viewNotifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the layout is set after super.onCreate, view binding, initToolbar and afterViews
        // run only once the superclass's onCreate has finished.
        setContentView(R.layout.activity_about);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T surfaces only as a ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call means the inflated views already exist when onViewChanged
        // looks them up. Each further setContentView call binds the views again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static AboutActivity_.AboutIntentBuilder createIntentBuilder(Context context) {
        return new AboutActivity_.AboutIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        {
            View view_qqqun = hasViews.internalFindViewById(R.id.qqqun);
            // If the layout has no qqqun view, no listener is attached and onQqqunClick can never
            // fire.
            if (view_qqqun!= null) {
                view_qqqun.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutActivity_.this.onQqqunClick();
                    }

                }
                );
            }
        }
        // initToolbar runs only after toolbar and titleView are assigned, and afterViews runs
        // last, once all binding is done.
        initToolbar();
        afterViews();
    }

    public static class AboutIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<AboutActivity_.AboutIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public AboutIntentBuilder(Context context) {
            super(context, AboutActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in order: a support fragment, then a platform fragment, then
            // an Activity context.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context, requestCode is dropped and no result can
                        // come back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

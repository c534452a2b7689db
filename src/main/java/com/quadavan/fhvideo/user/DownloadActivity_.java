/*
 * Binds DownloadActivity's views and clicks, runs loadVideos on a background executor and posts
 * refreshEmptyState to the main thread. onCreate puts viewNotifier in place for the superclass
 * setup, then sets the layout. Each setContentView overload fires the notifier, which calls
 * onViewChanged to find views, attach the select-all and delete handlers, and then run initToolbar
 * and setupViews. intentBuilder takes a support fragment, and the screen is started from that
 * fragment.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.view.NoScrollViewPager;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DownloadActivity_
    extends DownloadActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Each activity instance has its own notifier. initAnnotations registers this activity on it
     * while it is the current notifier.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The object returned here is handed back to replaceNotifier after super.onCreate, so viewNotifier is
        // passed only for the superclass setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.user_download_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A wrong T fails with ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static DownloadActivity_.DownloadIntentBuilder intentBuilder(Fragment supportFragment) {
        return new DownloadActivity_.DownloadIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        viewPager = ((NoScrollViewPager) hasViews.internalFindViewById(R.id.viewPager));
        actionLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.actionLayout));
        selectAllTextView = ((TextView) hasViews.internalFindViewById(R.id.selectAllTextView));
        // Kept as a plain View because only its click is used.
        View view_deleteTextView = hasViews.internalFindViewById(R.id.deleteTextView);
        // A layout missing either view simply gets no listener for it.
        if (selectAllTextView!= null) {
            selectAllTextView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DownloadActivity_.this.toggleSelectAll(((TextView) view));
                }

            }
            );
        }
        // Delete checks for a selection first and then asks for confirmation through
        // deleteSelected.
        if (view_deleteTextView!= null) {
            view_deleteTextView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DownloadActivity_.this.deleteSelected();
                }

            }
            );
        }
        initToolbar();
        // setupViews runs last, after every field is bound, because it uses viewPager, tabLayout
        // and toolbar.
        setupViews();
    }

    @Override
    void refreshEmptyState() {
        // Posts the superclass body to the main thread with no delay and returns at once without
        // waiting. Because loadVideos calls refreshEmptyState virtually, its refresh goes through
        // this path.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                DownloadActivity_.super.refreshEmptyState();
            }

        }
        , 0);
    }

    @Override
    void loadVideos() {
        // Runs the superclass body on the background executor with an empty id and serial and no
        // delay. Any Throwable goes to the default uncaught handler so the failure isn't
        // swallowed.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    DownloadActivity_.super.loadVideos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class DownloadIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<DownloadActivity_.DownloadIntentBuilder>
    {

        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;

        /**
         * fragment is dereferenced here, so supportFragment is never null and startForResult
         * always takes its first branch. nativeFragment is never assigned.
         */
        public DownloadIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), DownloadActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // With a support fragment the result comes back to that fragment's
                // onActivityResult. lastOptions is not passed on this path.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

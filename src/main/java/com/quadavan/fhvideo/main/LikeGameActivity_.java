/*
 * Subclass of LikeGameActivity that wires its dependencies, views and threading. onCreate builds
 * the prefs and API provider and registers for view callbacks. setContentView then fires
 * onViewChanged, which finds the grid and submit view, hooks submit to submitSelection and calls
 * initViews. notifyDataChanged is overridden to run on the UI thread, and IntentBuilder starts the
 * screen.
 */
package com.quadavan.fhvideo.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.main.pref.SelectGamePrefs;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeGameActivity_
    extends LikeGameActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that onCreate makes current only while setup runs, so listener
     * registration lands on it.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier during initInstanceState makes registerOnViewChangedListener
        // attach this activity to it. The previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, after apiProvider exists, because this triggers onViewChanged and initViews,
        // which load channels through apiProvider right away.
        setContentView(R.layout.fhvideo_activity_like_game);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void initInstanceState(Bundle savedInstanceState) {
        selectGamePrefs = new SelectGamePrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiProvider = ApiFactory.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so any layout swap re-runs
        // onViewChanged, and with it initViews and a new channel load.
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

    public static LikeGameActivity_.IntentBuilder intentBuilder(Context context) {
        return new LikeGameActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gameRecyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        submitView = hasViews.internalFindViewById(R.id.submit);
        // Click wiring is skipped if the layout has no submit view; initViews runs either way.
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeGameActivity_.this.submitSelection();
                }
            });
        }
        initViews();
    }

    @Override
    void notifyDataChanged() {
        // Posts the real refresh to the main thread with zero delay, so subscriber callbacks on
        // any thread can call notifyDataChanged.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LikeGameActivity_.super.notifyDataChanged();
            }

        }
        , 0L);
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<LikeGameActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, LikeGameActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a framework fragment, then an Activity context for
            // result delivery. Any other context falls back to a plain start that returns no
            // result.
            if (supportFragment!= null) { supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) { fragment.startActivityForResult(intent, requestCode, lastOptions);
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

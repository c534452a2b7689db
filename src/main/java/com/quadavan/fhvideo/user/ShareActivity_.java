/*
 * Extends ShareActivity to read the share payload from the launching intent, bind its views, and
 * run prepareAndShare off the main thread. onCreate fills apiProvider and shareData before the
 * superclass runs, then sets the layout. Each setContentView fires the notifier, which calls
 * onViewChanged to look up the views, hook the outside view to closeActivity and call initShare.
 * ShareActivityBuilder stores a ShareBase under the same "share" key that loadShareFromIntent
 * reads.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.social.ShareBase;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory_;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_
    extends ShareActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class-wide notifier is swapped for this instance's one so that the listener
        // registered in initFromBundle lands here. The previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so onViewChanged and initShare see apiProvider and shareData
        // already filled.
        setContentView(R.layout.user_activity_share);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns it, and an id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiProvider = ApiFactory_.getInstance_(this);
        loadShareFromIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views are rebound whichever form is used.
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

    public static ShareActivity_.ShareActivityBuilder intentBuilder(Context context) {
        return new ShareActivity_.ShareActivityBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        loadingView = hasViews.internalFindViewById(R.id.outsideV);
        socialPanel = hasViews.internalFindViewById(R.id.roolRl);
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.sharesRv));
        // If the layout has no outside view, the click hookup is skipped.
        if (loadingView!= null) {
            loadingView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareActivity_.this.closeActivity();
                }

            }
            );
        }
        // initShare runs only after all three views have been looked up.
        initShare();
    }

    private void loadShareFromIntent() {
        final Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "share" key, shareData keeps its current value.
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("share")) {
            // The extra must be a serialized ShareBase; any other type makes this cast throw.
            shareData = ((ShareBase) extras_.getSerializable("share"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent reloads shareData but does not rebind views or call initShare again.
        loadShareFromIntent();
    }

    @Override
    void prepareAndShare() {
        // runs the superclass implementation on a background thread
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareActivity_.super.prepareAndShare();
                } catch (Throwable e) {
                    // Errors from the share work go to the default uncaught-exception handler on
                    // the worker thread, so they do not vanish inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class ShareActivityBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ShareActivity_.ShareActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ShareActivityBuilder(Context context) {
            super(context, ShareActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public ShareActivity_.ShareActivityBuilder setShare(ShareBase share) {
            // The key matches the one loadShareFromIntent reads; returns the builder for chaining.
            return super.extra("share", share);
        }

    }

}

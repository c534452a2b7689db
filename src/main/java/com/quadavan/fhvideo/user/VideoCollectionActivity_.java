/*
 * Sets up VideoCollectionActivity at runtime by assigning its API provider, loading the layout and
 * then showing the collection list. onCreate makes this instance's notifier current while init_
 * registers the listener, and puts the previous notifier back after super.onCreate. It then calls
 * setContentView, whose notifyViewChanged runs onViewChanged. The nested builder creates intents
 * for this class and starts them for a result when the context allows it.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoCollectionActivity_ extends VideoCollectionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this instance's view-change listener. A registration reaches it only while it is the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to wrap init_ so that the listener registration lands on
        // onViewChangedNotifier_ and not on the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This layout must contain R.id.container, which showCollectionList fills with the list
        // fragment.
        setContentView(R.layout.user_activity_watch_history);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Generic cast to whatever view type the caller assigns the result to.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // apiProvider is set before the layout and the fragment exist, so the first loadPage can
        // use it.
        apiProvider = ApiFactory.getInstance(this);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies again, so each call reruns onViewChanged and
        // replaces the fragment.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static VideoCollectionActivity_.VideoCollectionActivityIntentBuilder intentBuilder(Context context) {
        return new VideoCollectionActivity_.VideoCollectionActivityIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs only after a layout has been set, so R.id.container can be found when the
        // transaction is built.
        showCollectionList();
    }

    public static class VideoCollectionActivityIntentBuilder
        extends ActivityIntentBuilder<VideoCollectionActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public VideoCollectionActivityIntentBuilder(Context context) {
            super(context, VideoCollectionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context_ = context;
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
                return new PostActivityStarter(context_);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                    return new PostActivityStarter(context_);
                }
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    return new PostActivityStarter(context_);
                }
            }
            context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context_);
        }

    }

}

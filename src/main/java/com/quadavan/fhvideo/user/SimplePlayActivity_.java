/*
 * Extends SimplePlayActivity to fill filePath, title and cover from intent extras and then start
 * the player once the layout is bound. onCreate loads the extras before the superclass runs and
 * sets the layout last. Each setContentView fires the notifier, whose onViewChanged looks up the
 * player and calls setupPlayer. SimplePlayActivityBuilder writes the three extras under the same
 * keys that loadExtras reads.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.widget.view.SimpleVideoPlayer;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimplePlayActivity_
    extends SimplePlayActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in initFromBundle reach it.
        // The prior notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means setupPlayer runs with the extras already loaded.
        setContentView(R.layout.user_simple_play_activity);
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
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView form notifies, so the player is looked up and set up again after
        // every call.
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

    public static SimplePlayActivity_.SimplePlayActivityBuilder intentBuilder(Context context) {
        return new SimplePlayActivity_.SimplePlayActivityBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // setupPlayer uses videoPlayer at once, so the layout must hold a SimpleVideoPlayer with
        // this id.
        videoPlayer = ((SimpleVideoPlayer) hasViews.internalFindViewById(R.id.player));
        setupPlayer();
    }

    private void loadExtras() {
        final Bundle extras_ = getIntent().getExtras();
        // Without extras all three fields keep their current values. A missing key does the same
        // for just that field.
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("filePath")) {
            filePath = extras_.getString("filePath");
        }
        if (extras_.containsKey("title")) {
            title = extras_.getString("title");
        }
        if (extras_.containsKey("cover")) {
            cover = extras_.getString("cover");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras only; the player is not set up again here.
        loadExtras();
    }

    public static class SimplePlayActivityBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SimplePlayActivity_.SimplePlayActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public SimplePlayActivityBuilder(Context context) {
            super(context, SimplePlayActivity_.class);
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

        public SimplePlayActivity_.SimplePlayActivityBuilder setFilePath(String filePath) {
            // Each setter writes the key that loadExtras looks for and returns the builder for
            // chaining.
            return super.extra("filePath", filePath);
        }

        public SimplePlayActivity_.SimplePlayActivityBuilder setTitle(String title) {
            return super.extra("title", title);
        }

        public SimplePlayActivity_.SimplePlayActivityBuilder setCover(String cover) {
            return super.extra("cover", cover);
        }

    }

}

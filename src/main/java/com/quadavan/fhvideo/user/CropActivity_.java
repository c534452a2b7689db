/*
 * Wires CropActivity at runtime. onCreate reads the "uri" extra, runs the superclass setup and
 * then sets the crop layout. Each setContentView overload fires viewNotifier, which calls
 * onViewChanged to bind the toolbar, title and crop view and then run initToolbar and initView in
 * that order. setIntent re-reads the extra when a new intent arrives. The static intentBuilder
 * makes an intent that carries the "uri" extra, and startForResult chooses what starts the
 * activity from what the builder holds.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.quadavan.fhvideo.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CropActivity_
    extends CropActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Each activity instance has its own notifier. initAnnotations registers this activity while
     * viewNotifier is the current notifier, so the registration lands on this instance.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * The value returned by OnViewChangedNotifier.replaceNotifier(viewNotifier) is passed back to replaceNotifier once super.onCreate returns,
     * so viewNotifier is handed over only for the superclass setup. Extras are read before that,
     * so sourceUri is already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which also calls viewNotifier.notifyViewChanged(this).
        setContentView(R.layout.photo_activity_crop);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A wrong T at the call site fails with ClassCastException where
        // the result is used, not here.
        return ((T) findViewById(id));
    }

    private void initAnnotations(Bundle savedInstanceState) {
        // Must run while viewNotifier is installed as the current notifier, which onCreate
        // arranges just before calling this method.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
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

    /**
     * Usage: call setUri on the returned builder, then start or startForResult.
     */
    public static CropActivity_.CropIntentBuilder intentBuilder(Context context) {
        return new CropActivity_.CropIntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Every field is bound before initToolbar and initView run, because initView uses
        // cropImageView right away. An id missing from the layout leaves its field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        cropImageView = ((CropImageView) hasViews.internalFindViewById(R.id.cropImageView));
        initToolbar();
        initView();
    }

    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "uri" key, sourceUri keeps its previous value, which is null on
        // first creation.
        if ((extras_!= null)&&extras_.containsKey("uri")) {
            sourceUri = ((Uri) extras_.getParcelable("uri"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent replaces sourceUri here, but the image already loaded in the crop view is
        // not reloaded.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    public static class CropIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CropActivity_.CropIntentBuilder>
    {

        private Fragment nativeFragment;
        private android.support.v4.app.Fragment supportFragment;

        public CropIntentBuilder(Context context) {
            super(context, CropActivity_.class);
        }

        /**
         * The activity is started from the first of these that is present: support fragment,
         * native fragment, an Activity context. Any other Context falls back to startActivity,
         * which ignores requestCode and returns no result. Neither fragment field is assigned in
         * this class.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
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

        /**
         * Stores the Uri under "uri", the key that loadIntentExtras reads.
         */
        public CropIntentBuilder setUri(Uri uri) {
            return super.extra("uri", uri);
        }

    }

}

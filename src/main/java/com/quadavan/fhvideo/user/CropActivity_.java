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

import org.androidannotations.api.a.e;
import org.androidannotations.api.c.c;

public final class CropActivity_
    extends CropActivity
    implements org.androidannotations.api.c.a, org.androidannotations.api.c.b
{

    private final c viewNotifier = new c();

    /**
     * The value returned by c.a(viewNotifier) is passed back to c.a once super.onCreate returns,
     * so viewNotifier is handed over only for the superclass setup. Extras are read before that,
     * so sourceUri is already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        c previousNotifier = c.a(viewNotifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        // Goes through the override below, which also calls viewNotifier.a(this).
        setContentView(R.layout.photo_activity_crop);
    }

    /**
     * Unchecked cast: the caller's target type decides. A wrong type surfaces as a
     * ClassCastException at the assignment.
     */
    @Override
    public <T extends View> T a(int id) {
        return ((T) findViewById(id));
    }

    private void initAnnotations(Bundle savedInstanceState) {
        c.a((org.androidannotations.api.c.b) this);
        loadIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.a((org.androidannotations.api.c.a) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a((org.androidannotations.api.c.a) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.a((org.androidannotations.api.c.a) this);
    }

    public static CropActivity_.CropIntentBuilder intentBuilder(Context context) {
        return new CropActivity_.CropIntentBuilder(context);
    }

    /**
     * All three fields are assigned before initToolbar and initView run, because both use them.
     */
    @Override
    public void a(org.androidannotations.api.c.a hasViews) {
        toolbar = ((Toolbar) hasViews.a(R.id.toolbar));
        titleView = ((TextView) hasViews.a(R.id.custom_title_name));
        cropImageView = ((CropImageView) hasViews.a(R.id.cropImageView));
        initToolbar();
        initView();
    }

    /**
     * sourceUri is left unchanged when there are no extras or no "uri" key.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if ((extras_!= null)&&extras_.containsKey("uri")) {
            sourceUri = ((Uri) extras_.getParcelable("uri"));
        }
    }

    /**
     * A replacing intent re-reads "uri". If it lacks the key, the old sourceUri stays.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    public static class CropIntentBuilder
        extends org.androidannotations.api.a.a<CropActivity_.CropIntentBuilder>
    {

        private Fragment nativeFragment;
        private android.support.v4.app.Fragment supportFragment;

        public CropIntentBuilder(Context context) {
            super(context, CropActivity_.class);
        }

        /**
         * Neither fragment field is assigned in this builder, so only the last two branches can
         * run. In the final fallback, requestCode is dropped and no result comes back.
         */
        @Override
        public e a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (nativeFragment!= null) {
                    nativeFragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        Activity activity = ((Activity) b);
                        ActivityCompat.startActivityForResult(activity, c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new e(b);
        }

        /**
         * The key must match the one read in loadIntentExtras.
         */
        public CropIntentBuilder setUri(Uri uri) {
            return super.a("uri", uri);
        }

    }

}

/*
 * Subclass that fills SelectedListActivity's channelId and titleName from intent extras, sets the
 * layout, looks up the toolbar and title views, and then runs initToolbar and initFragment.
 * onCreate reads the extras before it sets the content view, because every setContentView overload
 * fires the view listener, and that ends in initFragment using those fields. IntentBuilder writes
 * the same extra keys, so an intent it builds is read back by injectExtras_.
 */
package com.quadavan.fhvideo.discover;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectedListActivity_
    extends SelectedListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The previous notifier is restored before setContentView. Notification still reaches this
        // activity, because it goes through the instance's own notifier, where init_ registered
        // it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.discover_entertainment_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's content view, so it finds nothing before setContentView.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        initToolbar();
        initFragment();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An absent key leaves its field at the default: 0 for channelId, null for titleName.
        if (extras_!= null) {
            if (extras_.containsKey("channelId")) {
                channelId = extras_.getLong("channelId");
            }
            if (extras_.containsKey("titleName")) {
                titleName = extras_.getString("titleName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again keeps the fields in line with a replacement intent; the
        // fragment already shown is not rebuilt here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SelectedListActivity_.class);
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

        /**
         * The key must match the one injectExtras_ reads.
         */
        public IntentBuilder withChannelId(long channelId) {
            return super.extra("channelId", channelId);
        }

        public IntentBuilder withTitleName(String titleName) {
            return super.extra("titleName", titleName);
        }

    }

}

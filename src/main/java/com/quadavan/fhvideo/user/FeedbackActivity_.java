/*
 * Extends FeedbackActivity to bind its views and click handler and to build launch intents.
 * onCreate makes this instance's notifier current, and init_ then registers this object as
 * listener and sets apiProvider, both before the parent onCreate runs. After that it restores the
 * previous notifier and sets the layout. Every setContentView overload fires the notifier, which
 * calls onViewChanged. That method looks up the toolbar, title, text field and QQ-group view, then
 * runs initToolbar and initViews once those fields are set. IntentBuilder launches this activity,
 * for a result where the caller allows it.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiProvider_;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackActivity_
    extends FeedbackActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. It is restored after
        // super.onCreate, so the registration made in init_ lands only on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the restore. The overridden setContentView is what triggers onViewChanged,
        // so the view fields stay null until this line runs.
        setContentView(R.layout.user_activity_feedback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns. A layout view of another class fails
        // with ClassCastException at the caller's cast, not here.
        return ((T) findViewById(id));
    }


    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiProvider = ApiProvider_.getInstance_(this);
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

    public static FeedbackActivity_.IntentBuilder builder(Context context) {
        return new FeedbackActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        contentEditText = ((EditText) hasViews.internalFindViewById(R.id.editText));
        View view_qqqun = hasViews.internalFindViewById(R.id.qqqun);
        // The click handler is attached only if the layout has this view. A layout without it is
        // skipped with no error.
        if (view_qqqun!= null) {
            view_qqqun.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackActivity_.this.contactQq();
                }

            }
            );
        }
        // Runs after the fields above are assigned, because both methods read them.
        initToolbar();
        initViews();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<FeedbackActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, FeedbackActivity_.class);
        }

        /**
         * The launch path is chosen in this order: support fragment, then framework fragment, then
         * an Activity context. The support-fragment call drops lastOptions. A non-Activity context
         * falls back to plain startActivity, so requestCode is ignored and no result comes back.
         */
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

    }

}

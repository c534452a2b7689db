/*
 * Extends LoginActivity to set up the social controller, bind the login screen's views and build
 * launch intents. onCreate makes this instance's notifier current while init_ registers the
 * listener and calls initSocialController, both before the parent onCreate. It then restores the
 * prior notifier and sets the layout. Each setContentView overload fires the notifier, so
 * onViewChanged binds the toolbar, title, sns container and its three buttons. It also wires the
 * agreement link to openAgreement and finally runs initToolbar. IntentBuilder starts this activity
 * and prefers launch paths that can deliver a result.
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
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The previous notifier is saved here and put back after super.onCreate, so the
        // registration made during init_ goes only to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fields bound in onViewChanged stay null until this call, because the setContentView
        // override is what fires the notifier.
        setContentView(R.layout.user_activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Casts to the caller's expected type without a check. A view of another class raises
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }


    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // initSocialController runs before super.onCreate and before any view field is bound.
        initSocialController();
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

    public static LoginActivity_.IntentBuilder builder(Context context) {
        return new LoginActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar=((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView=((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        buttonContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.sns));
        // These three buttons are assigned as plain Views, so no cast is applied to them.
        wechatButton = hasViews.internalFindViewById(R.id.sns_wechat);
        qqButton = hasViews.internalFindViewById(R.id.sns_qq);
        weiboButton = hasViews.internalFindViewById(R.id.sns_weico);
        View view_yonghuxieyi = hasViews.internalFindViewById(R.id.yonghuxieyi);
        // If the layout has no agreement view, no handler is attached and no error is raised.
        if (view_yonghuxieyi!= null) {
            view_yonghuxieyi.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openAgreement();
                }

            }
            );
        }
        initToolbar();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<LoginActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * Order of preference: support fragment, framework fragment, Activity context, then plain
         * startActivity. Only the last path gives no result back, and the support-fragment call
         * omits lastOptions. For example, a builder made from an Application context with no
         * fragment ignores requestCode.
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

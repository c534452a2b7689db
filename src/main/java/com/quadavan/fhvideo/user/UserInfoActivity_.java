/*
 * Wires UserInfoActivity at runtime by creating its preferences and API provider, binding its
 * views and click handlers, and keeping headUrl across recreation. onCreate makes this instance's
 * notifier current while init_ registers the listener, and puts the previous notifier back after
 * super.onCreate. setContentView then fires notifyViewChanged, which runs onViewChanged.
 * onViewChanged finds the views, attaches the four row click handlers, and ends with initToolbar
 * and setupToolbar, which starts the profile load. The nested builder creates intents for this
 * class and starts them for a result where it can.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.user.prefs.UserPreferences;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoActivity_ extends UserInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that delivers view-change callbacks only to listeners registered while
     * it was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in before init_ makes the registration inside init_ land on this
        // instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers view binding, so preferences and apiProvider already
        // exist when setupToolbar loads data.
        setContentView(R.layout.user_activity_info);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the type the caller expects. A view of the wrong type fails with
        // ClassCastException at the assignment.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new UserPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        apiProvider = ApiFactory.getInstance(this);
        // Restores headUrl before any view exists. The value stands until applyUserInfo replaces
        // it with the loaded one.
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload rebinds the views after the new layout is in place.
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

    public static UserInfoActivity_.UserInfoActivityIntentBuilder intentBuilder(Context context) {
        return new UserInfoActivity_.UserInfoActivityIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // toolbar and titleView are inherited fields, and they are set here before initToolbar
        // runs.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        headView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.head));
        nickText = ((TextView) hasViews.internalFindViewById(R.id.nickValue));
        birthdayText = ((TextView) hasViews.internalFindViewById(R.id.birthdayValue));
        descText = ((TextView) hasViews.internalFindViewById(R.id.descValue));
        {
            View view = hasViews.internalFindViewById(R.id.nick);
            // Each clickable row is optional, so a layout without it simply gets no handler.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_ .this.showNickDialog((view));
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.shortDesc);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_ .this.showDescDialog((view));
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.birthday);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_ .this.showBirthdayPicker((view));
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.headLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_ .this.showImagePicker();
                    }

                }
                );
            }
        }
        // initToolbar runs before setupToolbar, which sets the title and starts loadUserInfo.
        initToolbar();
        setupToolbar();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Stores the current head URL under uploadedHeadUrl, the key that restoreState reads back.
        bundle_.putString("uploadedHeadUrl", headUrl);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            headUrl = savedInstanceState.getString("uploadedHeadUrl");
        }
    }

    public static class UserInfoActivityIntentBuilder
        extends ActivityIntentBuilder<UserInfoActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public UserInfoActivityIntentBuilder(Context context) {
            super(context, UserInfoActivity_.class);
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

/*
 * Subclass of AuthorCreationActivity that reads the targetUid extra, creates the API client, binds
 * every view by id, attaches click listeners and then runs initToolbar and initView. onCreate does
 * its setup with a private OnViewChangedNotifier swapped in. Setting the content view fires that
 * notifier, which calls onViewChanged, and all three setContentView overloads do this.
 * IntentBuilder starts this activity from a context or a support fragment and stores the user id
 * as the targetUid extra that loadExtras reads back. setIntent reads it again when a new intent
 * replaces the old one.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthorCreationActivity_ extends AuthorCreationActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // apiClient and targetUid are set here, before setContentView, because the binding it
        // triggers ends in initView and loadUserInfo, which use both.
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the views are bound and initView runs at
        // this point.
        setContentView(R.layout.user_activity_author_creation);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. The caller's declared view type must match the real view, or the
        // assignment throws a ClassCastException.
        return (T) findViewById(id);
    }

    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiClient = ApiFactory.getInstance(this);
        loadExtras();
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

    /**
     * Gives the same builder as intentBuilder(Context).
     */
    public static AuthorCreationActivity_.IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    public static AuthorCreationActivity_.IntentBuilder intentBuilder(Context context) {
        return new AuthorCreationActivity_.IntentBuilder(context);
    }

    public static AuthorCreationActivity_.IntentBuilder intentBuilder(Fragment supportFragment) {
        return new AuthorCreationActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // toolbar and titleView are not declared in AuthorCreationActivity but come from its base
        // activity. They are set here before initToolbar and initView use them.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        descText = ((TextView) hasViews.internalFindViewById(R.id.desc));
        followCountText = ((TextView) hasViews.internalFindViewById(R.id.follow));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        fansCountText = ((TextView) hasViews.internalFindViewById(R.id.fans));
        followButton = ((TextView) hasViews.internalFindViewById(R.id.isFollow));
        editButton = ((TextView) hasViews.internalFindViewById(R.id.edit));
        avatarView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.head));
        backgroundView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.background));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
        // Each listener is attached only when its view exists in the layout. initView, called
        // last, expects the header views and appBarLayout to be present.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (followCountText != null) {
            followCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFollowingList();
                }
            });
        }
        if (fansCountText != null) {
            fansCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFansList();
                }
            });
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAvatarClick();
                }
            });
        }
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openEditProfile();
                }
            });
        }
        if (followButton != null) {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFollow();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateBack();
                }
            });
        }
        initToolbar();
        initView();
    }

    /**
     * When the extra is absent, the current targetUid is kept, which is 0 on first creation.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null && extras_.containsKey("targetUid")) {
            targetUid = extras_.getLong("targetUid");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<AuthorCreationActivity_.IntentBuilder> {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AuthorCreationActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AuthorCreationActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * setTargetUid and userId both delegate here, so all three write the same targetUid extra.
         */
        public AuthorCreationActivity_.IntentBuilder targetUid(long targetUid) {
            return super.extra("targetUid", targetUid);
        }

        public AuthorCreationActivity_.IntentBuilder setTargetUid(long targetUid) {
            return targetUid(targetUid);
        }

        public AuthorCreationActivity_.IntentBuilder userId(long userId) {
            return targetUid(userId);
        }
    }
}

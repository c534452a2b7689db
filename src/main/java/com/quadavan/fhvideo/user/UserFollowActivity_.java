/*
 * Extends UserFollowActivity to read targetUid and tabPos from the intent, bind the pager, tab
 * strip and back button, and then build the pages. onCreate loads the extras before the superclass
 * runs and sets the layout last. Each setContentView fires the notifier, whose onViewChanged looks
 * up the views and calls setupViewPager. UserFollowActivityBuilder writes both extras under the
 * keys that loadExtras reads and offers short aliases for its setters.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserFollowActivity_
    extends UserFollowActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration in initFromBundle reach this instance's
        // notifier. The previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout comes last so setupViewPager sees targetUid and tabPos already loaded.
        setContentView(R.layout.user_activity_followlist);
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
        // Every setContentView form notifies, so each call rebinds the views and builds a new
        // pager adapter.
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

    public static UserFollowActivity_.UserFollowActivityBuilder intentBuilder(Context context) {
        return new UserFollowActivity_.UserFollowActivityBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // setupViewPager uses viewPager and tabLayout at once, so both ids must be in the layout.
        // The back button is optional.
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserFollowActivity_.this.goBack();
                }

            }
            );
        }
        // Runs after all views are bound, since it ties the tab strip to the pager.
        setupViewPager();
    }

    private void loadExtras() {
        final Bundle extras_ = getIntent().getExtras();
        // Absent extras leave targetUid and tabPos at 0, which opens the following tab.
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("targetUid")) {
            targetUid = extras_.getLong("targetUid");
        }
        if (extras_.containsKey("tabPos")) {
            tabPos = extras_.getInt("tabPos");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the two fields are refreshed; the pager is not rebuilt here.
        loadExtras();
    }

    public static class UserFollowActivityBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<UserFollowActivity_.UserFollowActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UserFollowActivityBuilder(Context context) {
            super(context, UserFollowActivity_.class);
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

        public UserFollowActivity_.UserFollowActivityBuilder setTargetUid(long targetUid) {
            // Both setters write the keys that loadExtras reads and return the builder for
            // chaining.
            return super.extra("targetUid", targetUid);
        }

        public UserFollowActivity_.UserFollowActivityBuilder setTabPos(int tabPos) {
            return super.extra("tabPos", tabPos);
        }

        /**
         * targetUid and tabPos are aliases that forward to the matching setters.
         */
        public UserFollowActivity_.UserFollowActivityBuilder targetUid(long targetUid) {
            return setTargetUid(targetUid);
        }

        public UserFollowActivity_.UserFollowActivityBuilder tabPos(int tabPos) {
            return setTabPos(tabPos);
        }

    }

}

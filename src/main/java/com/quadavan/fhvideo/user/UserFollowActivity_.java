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

import org.androidannotations.api.a.e;
import org.androidannotations.api.c.c;

public final class UserFollowActivity_
    extends UserFollowActivity
    implements org.androidannotations.api.c.a, org.androidannotations.api.c.b
{

    private final c notifier = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c previousNotifier = c.a(notifier);
        // targetUid and tabPos are read before super.onCreate runs.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        // The layout is set last, because setupViewPager needs the extras already loaded.
        setContentView(R.layout.user_activity_followlist);
    }

    @Override
    public<T extends View> T a(int id) {
        return ((T) findViewById(id));
    }

    private void initFromBundle(Bundle savedInstanceState) {
        c.a((org.androidannotations.api.c.b) this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.a((org.androidannotations.api.c.a) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.a((org.androidannotations.api.c.a) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.a((org.androidannotations.api.c.a) this);
    }

    public static UserFollowActivity_.UserFollowActivityBuilder intentBuilder(Context context) {
        return new UserFollowActivity_.UserFollowActivityBuilder(context);
    }

    @Override
    public void a(org.androidannotations.api.c.a hasViews) {
        // A null viewPager or tabLayout here makes setupViewPager fail. Only the back view is
        // checked for null.
        viewPager = ((ViewPager) hasViews.a(R.id.viewpager));
        tabLayout = ((TabLayout) hasViews.a(R.id.tab));
        View view_back = hasViews.a(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserFollowActivity_.this.goBack();
                }

            }
            );
        }
        // The pager is built only after both views and the back listener are bound.
        setupViewPager();
    }

    private void loadExtras() {
        final Bundle extras_ = getIntent().getExtras();
        // With no extras, targetUid and tabPos stay 0, so the follow tab opens for uid 0.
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
        // Changing the intent updates the fields, but the pager that was already built keeps the
        // old values.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class UserFollowActivityBuilder
        extends org.androidannotations.api.a.a<UserFollowActivity_.UserFollowActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UserFollowActivityBuilder(Context context) {
            super(context, UserFollowActivity_.class);
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context. A
         * plain Context ignores requestCode and never returns a result.
         */
        @Override
        public e a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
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
         * The keys "targetUid" and "tabPos" must match the ones loadExtras reads. targetUid is
         * stored as a long and tabPos as an int.
         */
        public UserFollowActivity_.UserFollowActivityBuilder setTargetUid(long targetUid) {
            return super.a("targetUid", targetUid);
        }

        public UserFollowActivity_.UserFollowActivityBuilder setTabPos(int tabPos) {
            return super.a("tabPos", tabPos);
        }

    }

}

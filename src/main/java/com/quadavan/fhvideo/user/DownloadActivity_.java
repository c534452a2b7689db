package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.view.NoScrollViewPager;

import org.androidannotations.api.a.e;
import org.androidannotations.api.b_2;
import org.androidannotations.api.c.c;

public final class DownloadActivity_
    extends DownloadActivity
    implements org.androidannotations.api.c.a, org.androidannotations.api.c.b
{

    private final c viewNotifier = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The object returned here is handed back to c.a after super.onCreate, so viewNotifier is
        // passed only for the superclass setup.
        c previousNotifier = c.a(viewNotifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        setContentView(R.layout.user_download_activity);
    }

    @Override
    public <T extends View> T a(int id) {
        return ((T) findViewById(id));
    }

    private void initAnnotations(Bundle savedInstanceState) {
        c.a((org.androidannotations.api.c.b) this);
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

    /**
     * Built from a support fragment, so a started-for-result screen reports back to that fragment.
     */
    public static DownloadActivity_.DownloadIntentBuilder intentBuilder(Fragment supportFragment) {
        return new DownloadActivity_.DownloadIntentBuilder(supportFragment);
    }

    /**
     * Click listeners are attached only to views that exist in the layout. All fields are bound
     * before initToolbar and setupViews, which read them.
     */
    @Override
    public void a(org.androidannotations.api.c.a hasViews) {
        toolbar = ((Toolbar) hasViews.a(R.id.toolbar));
        titleView = ((TextView) hasViews.a(R.id.custom_title_name));
        tabLayout = ((TabLayout) hasViews.a(R.id.tabLayout));
        viewPager = ((NoScrollViewPager) hasViews.a(R.id.viewPager));
        actionLayout = ((RelativeLayout) hasViews.a(R.id.actionLayout));
        selectAllTextView = ((TextView) hasViews.a(R.id.selectAllTextView));
        View view_deleteTextView = hasViews.a(R.id.deleteTextView);
        if (selectAllTextView!= null) {
            selectAllTextView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DownloadActivity_.this.toggleSelectAll(((TextView) view));
                }

            }
            );
        }
        if (view_deleteTextView!= null) {
            view_deleteTextView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DownloadActivity_.this.deleteSelected();
                }

            }
            );
        }
        initToolbar();
        setupViews();
    }

    @Override
    void refreshEmptyState() {
        b_2.a("", new Runnable() {


            public void run() {
                DownloadActivity_.super.refreshEmptyState();
            }

        }
        , 0);
    }

    /**
     * The base query runs inside a task object instead of being called directly. Any Throwable is
     * passed, with the current thread, to the default uncaught-exception handler, so a failure is
     * reported as an uncaught exception.
     */
    @Override
    void loadVideos() {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a("", 0, "") {


            public void a() {
                try {
                    DownloadActivity_.super.loadVideos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class DownloadIntentBuilder
        extends org.androidannotations.api.a.a<DownloadActivity_.DownloadIntentBuilder>
    {

        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;

        /**
         * fragment is dereferenced here, so supportFragment is never null and a(requestCode)
         * always takes its first branch. nativeFragment is never assigned.
         */
        public DownloadIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), DownloadActivity_.class);
            supportFragment = fragment;
        }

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

    }

}

/*
 * Settings screen that shows the cache size, app version and a logout entry, and offers clearing
 * the cache, checking for updates and opening the about page. SettingFragment_ fills in the view
 * fields once the layout exists and then calls initViews, so every method here that touches a view
 * expects that binding to have run. Clearing the cache runs on a background executor and posts
 * back to the UI thread, where the view may already be gone. One UpdateChecker is kept so that a
 * new check replaces the previous one and onDestroy cancels whatever is still running.
 */
package com.quadavan.fhvideo.setting;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.AboutActivity_;
import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.cache.CacheManager;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.BaseFragment;
import com.quadavan.library.module.UpdateChecker;
import com.quadavan.library.util.AppUtils;
import com.quadavan.library.util.CountFormatter;

import org.androidannotations.api.BackgroundExecutor;

public class SettingFragment extends BaseFragment {

    /**
     * These three fields are assigned when the view is bound and reset to null in onDestroyView,
     * so they are usable only between those two points.
     */
    TextView cacheSizeText;
    TextView versionText;
    TextView logoutView;


    /**
     * The dialog cannot be cancelled, so only its buttons close it. Only the positive button leads
     * to clearCache; the negative one just dismisses.
     */
    void showClearCacheDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("清空缓存")
                .setMessage("清空后需要重新下载数据。")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        clearCache();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
                .setCancelable(false).create().show();
    }

    /**
     * The version label is the version name with a V in front, so a version name of 2.1.0 shows as
     * V2.1.0. The logout row is shown only while a user session is logged in and is GONE
     * otherwise, so its click listener can only fire for a logged-in user.
     */
    void initViews() {
        Toolbar mToolbar = findView(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView mTitle = findView(R.id.custom_title_name);
        mTitle.setText("设置");


        versionText.setText(String.format("V%s", AppUtils.getVersionName(getActivity())));

        refreshCacheSize();
        if(UserSession.isLogin(getContext())) {
            logoutView.setVisibility(View.VISIBLE);
        }else {
            logoutView.setVisibility(View.GONE);
        }

    }


    /**
     * Reads the size from CacheManager on every call. It runs on first display and again after the
     * cache is cleared.
     */
    void refreshCacheSize() {
        String cacheSize = CountFormatter.format(CacheManager.getCacheSize(getActivity()));
        cacheSizeText.setText(cacheSize);
    }

    /**
     * Expects the host activity to be a BaseActivity, because both showing and dismissing the
     * progress dialog go through that cast.
     */
    void clearCache() {
        ((BaseActivity) getActivity()).showProgressDialog("请稍等...");
        // clear off the UI thread, then refresh the size on it
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CacheManager.clear(getActivity());
                // The fragment may be detached while the cache is being cleared. With no activity
                // there is no UI thread to post to, so nothing is refreshed.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the posted runnable runs later, on the UI
                            // thread, when the view or the activity may be gone.
                            if (cacheSizeText != null) {
                                refreshCacheSize();
                            }
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).dismissProgressDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * On confirmation the stored login is cleared and a guest session is started before the
     * activity finishes. guestLogin gets the application instance rather than the activity that is
     * finished on the next line.
     */
    void showLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("退出登录")
                .setMessage("退出登录后，将重新刷新浏览数据。")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UserSessionManager.clearLoginState();
                        UserSessionManager.guestLogin(FhvideoApplication.getInstance());
                        getActivity().finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setCancelable(false).create().show();
    }

    private UpdateChecker updateChecker;

    /**
     * Cancels and drops any check still in progress before starting a new one, so repeated taps
     * leave only the latest UpdateChecker running.
     */
    public void checkUpdate(){
        if(updateChecker != null) {
            updateChecker.cancel();
            updateChecker = null;
        }
        updateChecker = new UpdateChecker(getActivity(), true);
        updateChecker.start();

    }

    void openAbout() {
        AboutActivity_.createIntentBuilder(getActivity()).start();

    }

    /**
     * Cancels a pending update check so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(updateChecker != null) {
            updateChecker.cancel();
        }
    }
}

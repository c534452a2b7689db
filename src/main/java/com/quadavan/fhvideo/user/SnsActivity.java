/*
 * Runs a social login for the platform chosen by socialType and closes as soon as the flow fails,
 * is cancelled or cannot start. launchSocialShare checks platform support through
 * SocialController. Results from other activities are passed back to the controller, and the
 * controller is released on destroy.
 */
package com.quadavan.fhvideo.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.quadavan.fhvideo.R;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.util.ToastUtil;

import java.util.Iterator;

public class SnsActivity extends BaseActivity {

    /**
     * Values 1 to 3 each have their own not-installed message; any other unsupported value closes
     * without one.
     */
    int socialType;
    ProgressBar progressBar;

    SocialController socialController;

    /**
     * Failure and cancel close the screen. Success only logs, and only in debug builds.
     */
    private SocialController.SocialListener authListener = new SocialController.SocialListener() {

        @Override
        public void onFailure(Exception e) {
            finish();
        }

        @Override
        public void onSuccess(Bundle values) {
            if (BaseApplication.isDebug) {
                Log.d("SocialController", "onComplete");
                Iterator<String> ite = values.keySet().iterator();
                while (ite.hasNext()) {
                    String key = ite.next();
                    // only the keys are logged, the values may hold login tokens
                    Log.d("SocialController", key);
                }
            }
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    protected void initSocialController() {
        socialController = new SocialController(this, authListener);
    }

    /**
     * Without a controller there is nothing to launch, so the screen closes at once.
     */
    void launchSocialShare() {
        if (socialController == null) {
            finish();
            return;
        }
        // When the platform is supported, the login starts and the screen stays open for its
        // result.
        if (socialController.isSocialSupported(this, socialType)) {
            socialController.login(this, socialType);
        } else {
            // A type outside 1 to 3 matches no case, so no toast is shown, but the screen still
            // closes.
            switch (socialType) {
                case 1:
                    ToastUtil.show("您没有安装微信客户端");
                    break;

                case 2:
                    ToastUtil.show("您没有安装腾讯QQ客户端");
                    break;

                case 3:
                    ToastUtil.show("您没有安装新浪微博客户端");
                    break;
            }
            finish();
        }
    }

    /**
     * The controller is released after the superclass teardown and only if it was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socialController != null) {
            socialController.release();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close uses the R.anim.nothing resource for both
        // directions instead of the default transition.
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }

    /**
     * Results are forwarded to the controller so that its login flow receives the callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (socialController != null) {
            socialController.onActivityResult(requestCode, resultCode, data);
        }
    }
}

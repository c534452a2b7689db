/*
 * Base activity for third-party login with three social buttons. It turns a provider's
 * authorization result into a login request. A click disables its button and calls
 * startAuthorization with a social type, and SocialController performs the login with authListener
 * as its callback. Results also arrive through onActivityResult and, for the ERR_OK case of a
 * WeixinEvent, through fetchUserInfo. On success the returned bundle is mapped to parameters for
 * UserSessionManager.loginWithThirdParty, and a later LoginEvent closes the activity. Failure,
 * cancel, an unsupported provider and onResume each re-enable every child of buttonContainer.
 */
package com.quadavan.fhvideo.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.user.event.LoginEvent;
import com.quadavan.fhvideo.user.event.WeixinEvent;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.activity.ToolbarBaseActivity;
import com.quadavan.library.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSnsActivity extends ToolbarBaseActivity {

    /**
     * Null until initSocialController runs. Every use in this class is guarded, so without it a
     * click only disables its button.
     */
    SocialController socialController;
    private SocialController.SocialListener authListener = new SocialController.SocialListener() {
        @Override
        public void onFailure(Exception exception) {
            ToastUtil.show(exception.getMessage());
            if(buttonContainer != null) {
                for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                    buttonContainer.getChildAt(i).setEnabled(true);
                }
            }
        }

        @Override
        public void onSuccess(Bundle values) {
            if (BaseApplication.isDebug) {
                Log.d("SocialController", "onComplete");
                for (String key : values.keySet()) {
                    // keep the access token out of the log
                    Log.d("SocialController", key + " " + ("access_token".equals(key) ? "***" : values.getString(key)));
                }
            }


            // Bundle.getString with a default turns missing keys into empty strings rather than
            // null, so the map always holds all six entries.
            Map<String, String> params = new HashMap<>();
            params.put("nick",  values.getString("name", ""));
            params.put("head",  values.getString("portrait", ""));
            params.put("thirdType",  values.getString("social_type", ""));
            params.put("thirdUid",  values.getString("thirdUid", ""));
            params.put("unionId",  values.getString("unionId", ""));
            params.put("thirdToken",  values.getString("access_token", ""));
            UserSessionManager.loginWithThirdParty(getActivity(), params);

        }

        @Override
        public void onCancel() {
            if(buttonContainer != null) {
                for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                    buttonContainer.getChildAt(i).setEnabled(true);
                }
            }
        }
    };

    /**
     * Must run before any login. It builds the controller with the shared authListener.
     */
    protected void initSocialController() {
        socialController = new SocialController(this, authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(socialController != null) {
            // Every activity result is also passed on to the controller, after the default
            // handling.
            socialController.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(WeixinEvent event) {
        // The message is built before the branch and reused by each failure case, with the numeric
        // code in parentheses.
        String errStr = String.format("微信授权失败!(%d)", event.type);
        if(event.type == BaseResp.ErrCode.ERR_OK) {
            if(socialController != null) {
                // 1 is the same social type that onClickWechat passes to startAuthorization.
                socialController.fetchUserInfo(this, 1, event.extras, authListener);
            }
        } else if (event.type == BaseResp.ErrCode.ERR_USER_CANCEL) {
            authListener.onCancel();
        } else if (event.type == BaseResp.ErrCode.ERR_AUTH_DENIED) {

            authListener.onFailure(new Exception(errStr));
        } else if (event.type == BaseResp.ErrCode.ERR_BAN) {
            authListener.onFailure(new Exception(errStr));
        } else {
            authListener.onFailure(new Exception(errStr));
        }
    }

    protected View wechatButton;
    protected View qqButton;
    protected View weiboButton;
    protected ViewGroup buttonContainer;

    public void onClickWechat(View v) {
        // Disabling the tapped button blocks a second tap while authorization runs. Failure,
        // cancel, an unsupported provider or onResume enable it again.
        v.setEnabled(false);
        startAuthorization(1);
    }
    public void onClickQq(View v) {
        v.setEnabled(false);
        startAuthorization(2);
    }
    public void onClickWeico(View v) {
        v.setEnabled(false);
        startAuthorization(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabling on every resume also covers returns that never report success, failure or
        // cancel.
        if(buttonContainer != null) {
            for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                buttonContainer.getChildAt(i).setEnabled(true);
            }
        }
    }

    protected void startAuthorization(int socialType) {
        if(socialController != null) {
            // If the provider is not supported, the buttons are enabled again and a toast names
            // the missing client. Types outside 1 to 3 get no toast.
            if (socialController.isSocialSupported(this, socialType)) {
                socialController.login(this, socialType);
            } else {
                if(buttonContainer != null) {
                    for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                        buttonContainer.getChildAt(i).setEnabled(true);
                    }
                }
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
            }
        }
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        if(loginEvent.isLogin) {
            ToastUtil.show("登录成功");
        }
        // The activity finishes on every LoginEvent; the success toast appears only when isLogin
        // is true.
        finish();
    }
}

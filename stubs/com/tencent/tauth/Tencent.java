// Stand-in for the unserved QQ open SDK (com.tencent.tauth / com.tencent.connect): answers at once as a signed-in QQ
// user (openid and token derived from the app id) and reports every share request done (keeping the last one's params).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /** Token lifetime given to the app, in seconds (90 days). */
    private static final String EXPIRES_IN = "7776000";
    /** The params of the last share request, as the QQ app received them; null before any. */
    public static Bundle lastShareParams;
    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    /**
     * Signs in and answers the listener with a JSONObject holding ret, openid, access_token and
     * expires_in.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        String appId = qqToken.getAppId();
        String openId = derive("openid:" + appId).toUpperCase();
        String accessToken = derive("token:" + appId).toUpperCase();
        setOpenId(openId);
        setAccessToken(accessToken, EXPIRES_IN);
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", accessToken);
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(answer);
        return 0;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
        reportShared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
        reportShared(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
        reportShared(listener);
    }

    /**
     * Every call answers at once, so no result is ever pending here; returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void reportShared(IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(answer);
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}

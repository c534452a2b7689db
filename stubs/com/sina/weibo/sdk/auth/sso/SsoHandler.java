// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): sign-in answers at once as a signed-in
// Weibo user; uid and tokens are derived from the app key.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    /** Token lifetime given to the app, in seconds (30 days). */
    private static final String EXPIRES_IN = "2592000";
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * The listener gets uid, access_token, refresh_token and expires_in.
     */
    public void authorize(WeiboAuthListener listener) {
        String appKey = authInfo.getAppKey();
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(Math.abs((long) ("uid:" + appKey).hashCode())));
        values.putString("access_token", derive("token:" + appKey));
        values.putString("refresh_token", derive("refresh:" + appKey));
        values.putString("expires_in", EXPIRES_IN);
        listener.onComplete(values);
    }

    /**
     * authorize answers at once, so no result is ever pending here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}

// Stand-in for the unserved QQ open SDK (com.tencent.tauth / com.tencent.connect): the signed-in user's profile is a
// nickname derived from the openid and the app's own icon as avatar (no network).
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    /**
     * Answers with a JSONObject: ret 0, nickname and figureurl_qq_1/_2; without an openid, a
     * non-zero ret and a msg.
     */
    public void getUserInfo(IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            String openId = token.getOpenId();
            if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token.getAccessToken())) {
                answer.put("ret", 100030);
                answer.put("msg", "user not signed in");
            } else {
                // The app icon, or the system's default app icon as loadIcon gives for none.
                int icon = context.getApplicationInfo().icon;
                String avatar = "res:///" + (icon != 0 ? icon : android.R.drawable.sym_def_app_icon);
                answer.put("ret", 0);
                answer.put("msg", "");
                answer.put("nickname", "QQ用户" + openId.substring(0, Math.min(6, openId.length())));
                answer.put("figureurl_qq_1", avatar);
                answer.put("figureurl_qq_2", avatar);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(answer);
    }
}

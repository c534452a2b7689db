/*
 * Signs a user in through the Weixin, QQ or Weibo SDK and turns each platform's answer into one
 * Bundle of profile fields for a SocialListener. login starts the platform flow and records the
 * type, and onActivityResult routes a returning result by that recorded type. The SDK callbacks
 * hand the sign-in data to fetchUserInfo, which gets the profile. QQ profiles come from the SDK's
 * UserInfo call. Weixin and Weibo profiles come from HTTP calls in SocialAuthTask subclasses,
 * which show a shared progress dialog, request on a background thread and parse on the UI thread.
 * Results reach the listener as a success Bundle with "succ" set, a failure carrying a message, or
 * a cancel.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.social.SocialConfig;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialController {
    /**
     * App credentials read from SocialConfig. weiboAppKey is also sent as the source parameter of
     * the Weibo profile request, and the Weixin id and secret go into the code exchange.
     */
    public static final String weiboAppSecret = SocialConfig.Weibo.APP_SECRET;
    public static final String weiboAppKey = SocialConfig.Weibo.APP_KEY;
    public static final String weiboRedirectUrl = SocialConfig.Weibo.REDIRECT_URL;

    public static final String qqAppId = SocialConfig.QQ.APP_ID;
    public static final String qqAppKey = SocialConfig.QQ.APP_KEY;

    public static final String weixinAppId = SocialConfig.Weixin.APP_ID;
    public static final String weixinAppSecret = SocialConfig.Weixin.APP_SECRET;
    /**
     * The random state of the last Weixin sign-in request. The entry activities pass a code on only
     * for an answer with exactly this state, and then clear it, so each state is taken once.
     */
    public static String weixinAuthState;

    /**
     * May be null, and every callback that would call it checks it first, so without a listener
     * the flows still run but report nothing.
     */
    final SocialListener socialListener;
    /**
     * One dialog is shared by all tasks of this controller. SocialAuthTask.onPreExecute replaces
     * it, and both showResult and dismissProgressDialog dismiss it and set it back to null.
     */
    ProgressDialog progressDialog = null;
    IWeiboShareAPI weiboShareApi;
    /**
     * Created on each Weibo login and kept so onActivityResult can hand the returning SSO result
     * to the same handler that started it.
     */
    SsoHandler ssoHandler;
    Tencent tencent;
    IWXAPI weixinApi;
    /**
     * Set by login and read by onActivityResult, so a result can only be routed after a login
     * call. 2 goes to QQ, 3 to Weibo, and any other value is ignored there.
     */
    int currentSocialType;

    /**
     * The SDK handles are built from the application context; QQ login later replaces tencent with
     * an instance built from the calling activity.
     */
    public SocialController(Activity activity, SocialListener listener) {
        Context context = activity.getApplicationContext();
        weiboShareApi = WeiboShareSDK.createWeiboAPI(context, weiboAppKey);
        tencent = Tencent.createInstance(qqAppId, context);
        weixinApi = WXAPIFactory.createWXAPI(context, weixinAppId);
        socialListener = listener;
    }

    /**
     * Drops the SDK handles and detaches the Weixin API. isSocialSupported, login and
     * fetchUserInfo use these handles directly, so they are meant to run only before this call.
     */
    public void release() {
        weiboShareApi = null;
        ssoHandler = null;
        tencent = null;
        if (weixinApi != null) {
            weixinApi.detach();
        }
        weixinApi = null;
    }

    /**
     * Works when no dialog exists or it is already hidden, and always leaves the field null so the
     * next task starts with a fresh dialog.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Types 1 and 4 both check Weixin, 2 and 5 both check QQ, and 3 checks Weibo; any other type
     * returns false.
     */
    public boolean isSocialSupported(Activity context, int socialType) {
        boolean support = false;
        switch (socialType) {
            case 1:
            case 4:
                // Weixin counts only if its app is installed and reports an API level above 0.
                // Registering the app id is then attempted here, and a failed registration also
                // yields false.
                support = weixinApi.isWXAppInstalled() && weixinApi.getWXAppSupportAPI() > 0;
                Log.d("SocialController", "Weixin is support: " + support);
                if (support) {
                    support = weixinApi.registerApp(weixinAppId);
                    Log.d("SocialController", "Weixin register app: " + support);
                }
                break;
            case 2:
            case 5:
                support = tencent.isSupportSSOLogin(context);
                break;
            case 3:
                support = weiboShareApi.isWeiboAppInstalled() && weiboShareApi.isWeiboAppSupportAPI();
                break;
        }
        return support;
    }

    /**
     * Only types 1, 2 and 3 start a flow; other values just record the type. Weixin gives no
     * callback here, because sendReq hands off to the Weixin app, and its answer must later reach
     * fetchUserInfo as a Bundle holding a "code" string.
     */
    public void login(final Activity context, final int socialType) {
        currentSocialType = socialType;
        switch (socialType) {
            case 1:
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = weixinAuthState = UUID.randomUUID().toString();
                weixinApi.sendReq(req);
                break;
            case 2:
                // Each QQ login builds a new instance from the activity. The token and open id set
                // below live on this instance, and fetchUserInfo reads them back from it.
                tencent = Tencent.createInstance(qqAppId, context);
                tencent.login(context, "get_simple_userinfo", new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        // A null response only closes the dialog and calls no listener method.
                        if (response == null) {
                            dismissProgressDialog();
                        } else {
                            if (socialListener != null) {
                                // The QQ response is copied key by key into a Bundle of strings.
                                // If it cannot be parsed as JSON, nothing further happens and the
                                // listener hears nothing.
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(response.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (json != null) {
                                    Bundle bundle = new Bundle();
                                    Iterator<String> iter = json.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        try {
                                            bundle.putString(key, json.getString(key));
                                            Log.d("SocialController", "Tencent response key: " + key);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Token, expiry and open id must be set before fetchUserInfo,
                                    // because its UserInfo request is built from
                                    // tencent.getQQToken().
                                    tencent.setAccessToken(bundle.getString("access_token"), bundle.getString("expires_in"));
                                    tencent.setOpenId(bundle.getString("openid"));
                                    fetchUserInfo(context, socialType, bundle, socialListener);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(UiError error) {
                        // QQ errors and cancels close the dialog before reporting; the Weibo
                        // callbacks below leave it alone.
                        dismissProgressDialog();
                        if (socialListener != null) {
                            socialListener.onFailure(
                                    new Exception(error.errorCode + ": " + error.errorMessage + ", " + error.errorDetail));
                        }
                    }

                    @Override
                    public void onCancel() {
                        dismissProgressDialog();
                        if (socialListener != null) {
                            socialListener.onCancel();
                        }
                    }
                });
                break;
            case 3:
                // The Weibo SSO asks for the email scope. Its success Bundle goes straight to
                // fetchUserInfo, where WeiboAuthTask reads uid and access_token from it.
                final AuthInfo authInfo = new AuthInfo(context, weiboAppKey, weiboRedirectUrl,
                        "email");
                ssoHandler = new SsoHandler(context, authInfo);
                ssoHandler.authorize(new WeiboAuthListener() {
                    @Override
                    public void onWeiboException(WeiboException weiboException) {
                        if (socialListener != null) {
                            socialListener.onFailure(weiboException);
                        }
                    }

                    @Override
                    public void onComplete(Bundle values) {
                        fetchUserInfo(context, socialType, values, socialListener);
                    }

                    @Override
                    public void onCancel() {
                        if (socialListener != null) {
                            socialListener.onCancel();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Types 1 and 3 start an AsyncTask with values as its only parameter. Type 2 calls the QQ SDK
     * directly, shows no progress dialog, and needs the token and open id that login stored on
     * tencent. Other types do nothing.
     */
    public void fetchUserInfo(Activity activity, final int socialType, Bundle values, final SocialListener socialListener) {
        switch (socialType) {
            case 1:
                WeixinAuthTask weixinAuthTask = new WeixinAuthTask(activity, socialType, socialListener);
                weixinAuthTask.execute(values);
                break;
            case 2:
                UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        Bundle bundle = new Bundle();
                        // Added here because this path does not pass through
                        // SocialAuthTask.showResult, which adds social_type for the other
                        // platforms.
                        bundle.putString("social_type", String.valueOf(socialType));

                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            Log.d("SocialController", "Tencent userInfo response : " + (jsonObject != null ? jsonObject.toString() : ""));
                            // A missing ret counts as 0, meaning success. A non-zero ret without
                            // msg sets neither succ nor ex, so the failure below carries a null
                            // message. A null response throws here, and that exception's message
                            // becomes ex.
                            int ret = jsonObject.optInt("ret", 0);
                            if (ret == 0) {
                                bundle.putString("access_token", tencent.getAccessToken());
                                bundle.putString("thirdUid", tencent.getOpenId());
                                // Only the open id is used here, so it fills thirdUid, unionId and
                                // id alike.
                                bundle.putString("unionId", tencent.getOpenId());
                                bundle.putString("id", tencent.getOpenId());
                                bundle.putString("name", jsonObject.optString("nickname"));
                                bundle.putString("portrait", jsonObject.optString("figureurl_qq_2"));

                                // A non-empty gender equal to the fixed string maps to "1", and
                                // any other non-empty value maps to "2". An empty one leaves
                                // gender out.
                                String gender = jsonObject.optString("gender");
                                if (!TextUtils.isEmpty(gender)) {
                                    if (gender.equals("男")) {
                                        bundle.putString("gender", "1");
                                    } else {
                                        bundle.putString("gender", "2");
                                    }
                                }

                                bundle.putString("succ", "1");
                            } else if (jsonObject.has("msg")) {
                                Log.e("SocialController", "QqAuthTask AuthTask access_token error: " + response.toString());
                                bundle.putString("ex", jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            Log.e("SocialController", "QqAuthTask AuthTask access_token JSONException ", e);
                            bundle.putString("ex", e.getMessage());
                        }

                        if (socialListener != null) {
                            if (bundle.containsKey("succ")) {
                                socialListener.onSuccess(bundle);
                            } else {
                                socialListener.onFailure(new Exception(bundle.getString("ex")));
                            }
                        }
                    }

                    @Override
                    public void onError(UiError error) {
                        if (socialListener != null) {
                            socialListener.onFailure(
                                    new Exception(error.errorCode + ": " + error.errorMessage + ", " + error.errorDetail));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (socialListener != null) {
                            socialListener.onCancel();
                        }
                    }
                });
                break;
            case 3:
                WeiboAuthTask weiboAuthTask = new WeiboAuthTask(activity, socialType, socialListener);
                weiboAuthTask.execute(values);
                break;
        }
    }

    /**
     * Passes the activity result to the SDK chosen by currentSocialType. For QQ, the listener
     * given here ignores every outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (currentSocialType) {
            case 2:
                if (tencent != null) {
                    tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {

                        }

                        @Override
                        public void onError(UiError uiError) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case 3:
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Template for the HTTP profile lookup. onPreExecute shows the dialog on the UI thread,
     * doInBackground runs requestUserInfo off it, and onPostExecute runs parseUserInfo and
     * reports. requestUserInfo returns raw fields or an ex message, and parseUserInfo maps them to
     * the common keys and sets succ on success.
     */
    public abstract class SocialAuthTask extends AsyncTask<Bundle, Integer, Bundle> {
        Activity activity = null;
        SocialListener listener;
        int socialType;

        public SocialAuthTask(Activity activity, int socialType, SocialListener listener) {
            this.activity = activity;
            this.listener = listener;
            this.socialType = socialType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the controller's shared dialog. Touching outside does not cancel it, but
            // cancelling it cancels this task with interrupt. AsyncTask then calls onCancelled
            // instead of onPostExecute, so showResult does not run.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在获取用户信息...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    SocialAuthTask.this.cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected Bundle doInBackground(Bundle... bundles) {
            return executeAuth(bundles);
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            showResult(bundle);
        }

        /**
         * Only the first Bundle is used. With none, or when requestUserInfo throws, the result is
         * null, and a thrown exception is reported to the listener right here.
         */
        protected Bundle executeAuth(Bundle... params) {
            Bundle bundle = null;
            if (params != null && params.length > 0) {
                try {
                    bundle = requestUserInfo(params[0]);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
            }
            return bundle;
        }

        /**
         * Closes the dialog and drops the activity before parsing. A parseUserInfo exception goes
         * to onFailure. Otherwise social_type is added, and the presence of succ decides between
         * onSuccess with the whole bundle and onFailure with the ex message.
         */
        protected void showResult(Bundle rawBundle) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            activity = null;

            Bundle bundle = null;
            try {
                bundle = parseUserInfo(rawBundle);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
            if (bundle != null && listener != null) {
                bundle.putString("social_type", String.valueOf(socialType));

                if (bundle.containsKey("succ")) {
                    listener.onSuccess(bundle);
                } else {
                    listener.onFailure(new Exception(bundle.getString("ex")));
                }
            }
        }

        abstract Bundle requestUserInfo(Bundle values);

        abstract Bundle parseUserInfo(Bundle rawBundle);
    }

    public class WeiboAuthTask extends SocialAuthTask {

        public WeiboAuthTask(Activity activity, int socialType, SocialListener listener) {
            super(activity, socialType, listener);
        }

        @Override
        Bundle requestUserInfo(Bundle values) {
            // A GET to users/show with uid and token from the SSO bundle and the app key as
            // source. The base address is the system property fhvideo.platformApiBase when set,
            // otherwise the fixed default.
            String url = String.format(System.getProperty("fhvideo.platformApiBase", "https://api.weibo.com") + "/2/users/show.json?uid=%s&source=%s&access_token=%s",
                values.getString("uid"), weiboAppKey, values.getString("access_token"));
            Request request = new Request.Builder().url(url).build();

            // Connecting times out after 10000 ms.
            OkHttpClient client =
                new OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS).build();

            Response response = null;
            try {
                // An IOException leaves response null, which falls through to the fixed
                // connection-failure message below, as a non-2xx status does.
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            if (response != null && response.isSuccessful()) {
                try {
                    String result = response.body().string();
                    Log.e("SocialController", "WeiboAuthTask AuthTask userinfo result: " + result);

                    // Token and uid are stored before the profile keys are copied, so
                    // parseUserInfo can pass them on. Each top-level JSON value is stored via
                    // getString, which turns numbers and booleans into text.
                    bundle.putString("access_token", values.getString("access_token"));
                    bundle.putString("thirdUid", values.getString("uid"));
                    JSONObject json = new JSONObject(result);
                    Iterator<String> iter = json.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        bundle.putString(key, json.getString(key));
                    }
                } catch (Exception e) {
                    bundle.putString("ex", e.getMessage());
                }
            } else {
                bundle.putString("ex", "连接失败");
            }
            return bundle;
        }

        @Override
        Bundle parseUserInfo(Bundle rawBundle) {
            Bundle bundle = new Bundle();
            // The profile counts as valid only if it has an id. Otherwise error_code and error are
            // joined without a separator, so "100" and "x" give "100x". A bundle with neither gets
            // a fixed unknown message.
            if (rawBundle.containsKey("id")) {
                bundle.putString("succ", "1");
                bundle.putString("access_token", rawBundle.getString("access_token"));
                bundle.putString("thirdUid", rawBundle.getString("thirdUid"));
                bundle.putString("id", rawBundle.getString("id"));
                bundle.putString("name", rawBundle.getString("name"));
                bundle.putString("portrait", rawBundle.getString("avatar_large"));

                String gender = rawBundle.getString("gender");
                if (!TextUtils.isEmpty(gender)) {
                    // "m" maps to "1", and any other non-empty value maps to "2".
                    bundle.putString("gender", gender.equals("m") ? "1" : "2");
                }

                bundle.putString("description", rawBundle.getString("description"));
                // The lang field fills country.
                bundle.putString("country", rawBundle.getString("lang"));
                bundle.putString("province", rawBundle.getString("province"));
                bundle.putString("city", rawBundle.getString("city"));
            } else if (rawBundle.containsKey("error_code")) {
                bundle.putString("ex", rawBundle.getString("error_code") + rawBundle.getString("error"));
            } else if (!bundle.containsKey("ex")) {
                bundle.putString("ex", "unkonw");
            }
            return bundle;
        }
    }

    public class WeixinAuthTask extends SocialAuthTask {

        public WeixinAuthTask(Activity activity, int socialType, SocialListener listener) {
            super(activity, socialType, listener);
        }

        @Override
        Bundle requestUserInfo(Bundle values) {
            //get access_token
            RequestBody data = new FormBody.Builder().add("appid", weixinAppId)
                .add("secret", weixinAppSecret)
                .add("code", values.getString("code"))
                .add("grant_type", "authorization_code")
                .build();
            Request request = new Request.Builder().url(System.getProperty("fhvideo.platformApiBase", "https://api.weixin.qq.com") + "/sns/oauth2/access_token")
                .post(data)
                .build();

            OkHttpClient client =
                new OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS).build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            String access_token = null, openid = null;
            if (response != null && response.isSuccessful()) {
                try {
                    String result = response.body().string();
                    Log.e("SocialController", "WeixinAuthTask AuthTask access_token response received");

                    JSONObject json = new JSONObject(result);
                    // An errcode answer is only logged and leaves token and open id null, so the
                    // result ends in the "access_token is null" case.
                    if (json.has("errcode")) {
                        Log.e("SocialController", "WeixinAuthTask AuthTask access_token error: " + result);
                    } else {
                        if (json.has("access_token")) {
                            access_token = json.getString("access_token");
                        }
                        if (json.has("openid")) {
                            openid = json.getString("openid");
                        }
                        // Stored under the same keys the Weibo task uses, so the parse step reads
                        // them the same way. The profile keys are added beside them later.
                        bundle.putString("access_token", access_token);
                        bundle.putString("thirdUid", openid);
                    }
                } catch (Exception e) {
                    Log.e("SocialController", "WeixinAuthTask AuthTask access_token JSONException ", e);
                    bundle.putString("ex", e.getMessage());
                }
            } else {
                bundle.putString("ex", "连接失败");
            }

            //get userinfo
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid)) {
                data = new FormBody.Builder().add("access_token", access_token).add("openid", openid).add("lang", "zh_CN").build();
                request = new Request.Builder().url(System.getProperty("fhvideo.platformApiBase", "https://api.weixin.qq.com") + "/sns/userinfo").post(data).build();

                response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response != null && response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        Log.e("SocialController", "WeixinAuthTask AuthTask userinfo result: " + result);

                        JSONObject json = new JSONObject(result);
                        Iterator<String> iter = json.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            bundle.putString(key, json.getString(key));
                        }
                    } catch (Exception e) {
                        Log.e("SocialController", "WeixinAuthTask AuthTask userinfo JSONException ", e);
                        bundle.putString("ex", e.getMessage());
                    }
                } else {
                    bundle.putString("ex", "连接失败");
                }
            } else {
                bundle.putString("ex", "access_token is null");
            }
            return bundle;
        }

        @Override
        Bundle parseUserInfo(Bundle rawBundle) {
            Bundle bundle = new Bundle();
            // Success needs a unionid, which fills both id and unionId; the open id from the token
            // step stays in thirdUid. Errors join errcode and errmsg without a separator.
            if (rawBundle.containsKey("unionid")) {
                bundle.putString("succ", "1");
                bundle.putString("access_token", rawBundle.getString("access_token"));
                bundle.putString("thirdUid", rawBundle.getString("thirdUid"));
                bundle.putString("unionId", rawBundle.getString("unionid"));
                bundle.putString("id", rawBundle.getString("unionid"));
                bundle.putString("name", rawBundle.getString("nickname"));
                bundle.putString("portrait", rawBundle.getString("headimgurl"));

                // sex "1" maps to "1", and any other non-empty value maps to "2".
                String gender = rawBundle.getString("sex");
                if (!TextUtils.isEmpty(gender)) {
                    if (gender.equals("1")) {
                        bundle.putString("gender", "1");
                    } else {
                        bundle.putString("gender", "2");
                    }
                }

                bundle.putString("description", rawBundle.getString("description"));
                bundle.putString("country", rawBundle.getString("country"));
                bundle.putString("province", rawBundle.getString("province"));
                bundle.putString("city", rawBundle.getString("city"));
            } else if (rawBundle.containsKey("errcode")) {
                bundle.putString("ex", rawBundle.getString("errcode") + rawBundle.getString("errmsg"));
            } else if (!bundle.containsKey("ex")) {
                bundle.putString("ex", "unkonw");
            }
            return bundle;
        }
    }

    /**
     * On success the Bundle has succ set to "1", plus social_type, access_token, thirdUid, id,
     * name and portrait, and further keys for some platforms. A failure's exception carries the ex
     * text as its message.
     */
    public interface SocialListener {
        public void onCancel();

        public void onSuccess(Bundle bundle);

        public void onFailure(Exception e);
    }
}

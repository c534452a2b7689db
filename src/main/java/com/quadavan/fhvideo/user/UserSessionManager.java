/*
 * Keeps the signed-in account. Each of three server sign-ins (guest, by encoded uid, by
 * third-party fields) sends the shared device parameters, and its response goes through
 * handleLogin. handleLogin stores the account in UserPreferences, writes login cookies for
 * WebViews, copies uid and token into BaseApplication's static fields and posts a LoginEvent on
 * the default EventBus. clearLoginState and restoreUserState reset or reload those static fields.
 */
package com.quadavan.fhvideo.user;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.api.ApiService;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.fhvideo.user.event.LoginEvent;
import com.quadavan.fhvideo.user.response.AuthGuestResponse;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.util.AppUtils;
import com.quadavan.library.util.DeviceUtils;
import com.quadavan.library.util.EncodeUtils;
import com.quadavan.library.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserSessionManager {
    /**
     * Saves first, then reloads from preferences, so BaseApplication holds the stored uid and
     * token before LoginEvent is posted. The event flag is true when the response's user has guest
     * 0; a response without a user is a guest session, as saveLoginState stores it.
     */
    public static void handleLogin(AuthGuestResponse authResponse) {
        saveLoginState(authResponse);
        restoreUserState();
        EventBus.getDefault().post(new LoginEvent(authResponse.user != null && authResponse.user.guest == 0, authResponse));
    }

    /**
     * Resets the static fields to the signed-out values, uid "0" and an empty token. Cookies are
     * left as they are, and no event is posted.
     */
    public static void clearLoginState() {
        UserPreferences userPrefs = new UserPreferences(BaseApplication.appContext);
        userPrefs.clear();
        BaseApplication.uid = "0";
        BaseApplication.token = "";
    }

    /**
     * Sends only the common device parameters; the response is handled like every other sign-in.
     */
    public static void guestLogin(Context context) {
        ApiProvider apiProvider = ApiFactory.getInstance(context);
        ApiService apiService = apiProvider.getService();
        apiService.authGuest(buildCommonParams())
                .subscribe(new BaseResponseDataSubscriber<AuthGuestResponse>() {
                    @Override
                    public void onDataResponse(AuthGuestResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(AuthGuestResponse response) {
                        handleLogin(response);
                    }
                });
    }

    /**
     * Signs in again as the current BaseApplication.uid, sent in encoded form as uidCode. If
     * encoding throws, uidCode stays null and the request still goes out.
     */
    public static void loginByUid(Context context) {
        String uidCode = null;
        try {
            uidCode = EncodeUtils.encode(BaseApplication.uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiProvider apiProvider = ApiFactory.getInstance(context);
        ApiService apiService = apiProvider.getService();
        Map<String, String> mapParams = buildCommonParams();
        mapParams.put("uidCode", uidCode);
        apiService.authByUidCode(mapParams)
                .subscribe(new BaseResponseDataSubscriber<AuthGuestResponse>() {
                    @Override
                    public void onDataResponse(AuthGuestResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(AuthGuestResponse response) {
                        handleLogin(response);
                    }
                });
    }

    /**
     * thirdParams are added after the common fields, so a key present in both takes the
     * third-party value.
     */
    public static void loginWithThirdParty(Context context, Map<String, String> thirdParams) {
        ApiProvider apiProvider = ApiFactory.getInstance(context);
        ApiService apiService = apiProvider.getService();
        Map<String, String> params = buildCommonParams();
        params.putAll(thirdParams);
        apiService.authThirdParty(params).subscribe(new BaseResponseDataSubscriber<AuthGuestResponse>() {
            @Override
            public void onDataResponse(AuthGuestResponse response) {
                handleResponse(response);
            }

            public void handleResponse(AuthGuestResponse response) {
                handleLogin(response);
            }
        });
    }

    /**
     * Reads uid and token back from preferences; the stored uid is turned into a string for
     * BaseApplication.uid.
     */
    public static void restoreUserState() {
        Context context = BaseApplication.appContext;
        UserPreferences userPrefs = new UserPreferences(context);
        BaseApplication.uid = String.valueOf(userPrefs.uid().get());
        BaseApplication.token = userPrefs.token().get();
    }

    /**
     * Does nothing for a null response. The old token is read before the preferences are cleared,
     * so a response without a token keeps the previous one, while every other stored field is
     * replaced.
     */
    public static void saveLoginState(AuthGuestResponse authResponse) {
        if (authResponse != null) {
            String token = authResponse.token;
            Context context = BaseApplication.appContext;
            UserPreferences userPrefs = new UserPreferences(context);
            String storedToken = userPrefs.token().get();
            userPrefs.clear();

            UserPreferences.UserPreferencesEditor editor = userPrefs.edit();
            // This uid feeds the ouid cookie. It is the user's id when a user is present;
            // otherwise it is the response's own uid, and the account is stored with guest set to
            // 1.
            long uid = 0;
            if (authResponse.user != null) {
                AuthGuestResponse.User user = authResponse.user;
                uid = user.id;
                editor.token().put(token != null ? token : storedToken)
                        .guest().put(user.guest)
                        .uid().put(user.id)
                        .nick().put(user.nick)
                        .head().put(user.head)
                        .gender().put(user.gender)
                        .introduction().put(user.introduction)
                        .inRegion().put(user.inRegion)
                        .inCity().put(user.inCity)
                        .mobile().put(user.mobile)
                        .weiboId().put(user.weiboId)
                        .weiboNick().put(user.weiboNick)
                        .weixinId().put(user.weixinId)
                        .weixinNick().put(user.weixinNick)
                        .qqId().put(user.qqId)
                        .qqNick().put(user.qqNick);
            } else {
                uid = authResponse.uid;
                editor.token().put(token != null ? token : storedToken)
                        .guest().put(1)
                        .uid().put(uid);
            }
            editor.apply();

            //同步cookie
            CookieSyncManager.createInstance(context);
            // CookieSyncManager.createInstance above is needed for getInstance().sync() at the
            // end, which flushes these cookies. Accepting cookies is switched on before any is
            // set.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            setLoginCookie(cookieManager, "ouid", String.valueOf(uid));
            // The same token as saved: the stored one when the response has none.
            setLoginCookie(cookieManager, "otoken", token != null ? token : storedToken);
            setLoginCookie(cookieManager, "appid", BaseApplication.appId);
            setLoginCookie(cookieManager, "os", "android");
            setLoginCookie(cookieManager, "device_token", DeviceUtils.getDeviceToken(context));
            setLoginCookie(cookieManager, "appver", AppUtils.getVersionName(context));
            setLoginCookie(cookieManager, "appvercode", String.valueOf(AppUtils.getVersionCode(context)));
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Each pair is set for two domains, with a leading-dot domain attribute so subdomains receive
     * it too.
     */
    private static void setLoginCookie(CookieManager cookieManager, String name, String value) {
        cookieManager.setCookie(".videoportal.example", String.format("%s=%s; domain=.videoportal.example", name, value));
        cookieManager.setCookie(".appsite.example", String.format("%s=%s; domain=.appsite.example", name, value));
    }

    /**
     * Returns a new mutable map on each call, which callers extend with their own fields.
     * mobileSign uses the device id, while deviceToken uses the separate device token.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        Context context = BaseApplication.appContext;
        String deviceToken = DeviceUtils.getDeviceId(context);
        params.put("mobileSign", deviceToken);
        params.put("mobileBrand", Build.BRAND);
        params.put("mobileType", Build.MODEL);
        params.put("deviceToken", DeviceUtils.getDeviceToken(context));
        // Joins release and SDK level, so release "9" with SDK 28 gives "9: 28".
        params.put("osVer", String.format("%s: %s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
        params.put("network", NetworkUtils.getNetworkType());
        return params;
    }
}

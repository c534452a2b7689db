// Stand-in for the user APIs of the sign-in platforms (Weibo users/show, WeChat sns access_token and
// userinfo), which cannot be reached: each platform has one signed-in user, derived from the app's key,
// as the platform SDK stand-ins do. Not part of the app; reached through the setting fhvideo.platformApiBase.
package com.quadavan.stub.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * GET /2/users/show.json (uid, source, access_token); POST /sns/oauth2/access_token (appid,
 * secret, code, grant_type) and POST /sns/userinfo (access_token, openid). Errors are answered
 * with status 200 and the platform's error fields.
 */
class PlatformAccounts {

    static final String WEIBO_USER_PATH = "/2/users/show.json";
    static final String WEIXIN_TOKEN_PATH = "/sns/oauth2/access_token";
    static final String WEIXIN_USER_PATH = "/sns/userinfo";

    private final String fileRoot;
    /** WeChat access tokens handed out, to the openid they speak for. */
    private final Map<String, String> weixinTokens = new HashMap<>();
    /** The union id of each openid that got a token. */
    private final Map<String, String> weixinUnionIds = new HashMap<>();

    PlatformAccounts(String fileRoot) {
        this.fileRoot = fileRoot;
    }

    static boolean handles(String path) {
        return path.equals(WEIBO_USER_PATH) || path.equals(WEIXIN_TOKEN_PATH) || path.equals(WEIXIN_USER_PATH);
    }

    JsonObject answer(String path, Map<String, String> params) {
        switch (path) {
            case WEIBO_USER_PATH:
                return weiboUser(params);
            case WEIXIN_TOKEN_PATH:
                return weixinToken(params);
            default:
                return weixinUser(params);
        }
    }

    private JsonObject weiboUser(Map<String, String> params) {
        String uid = params.get("uid");
        JsonObject o = new JsonObject();
        if (isEmpty(uid) || isEmpty(params.get("access_token")) || isEmpty(params.get("source"))) {
            o.addProperty("error_code", "21332");
            o.addProperty("error", "invalid_access_token");
            return o;
        }
        o.addProperty("id", uid);
        o.addProperty("name", "微博用户" + tail(uid));
        o.addProperty("avatar_large", fileRoot + "img/weibo/" + uid + ".png");
        o.addProperty("gender", "m");
        o.addProperty("description", "");
        o.addProperty("lang", "zh-cn");
        o.addProperty("province", "44");
        o.addProperty("city", "1");
        return o;
    }

    private synchronized JsonObject weixinToken(Map<String, String> params) {
        String appId = params.get("appid");
        JsonObject o = new JsonObject();
        if (isEmpty(appId) || isEmpty(params.get("code")) || !"authorization_code".equals(params.get("grant_type"))) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return o;
        }
        String openId = derive("openid:" + appId);
        String token = UUID.randomUUID().toString().replace("-", "");
        weixinTokens.put(token, openId);
        weixinUnionIds.put(openId, derive("unionid:" + appId));
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", derive("refresh:" + token));
        o.addProperty("openid", openId);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", weixinUnionIds.get(openId));
        return o;
    }

    private synchronized JsonObject weixinUser(Map<String, String> params) {
        String openId = params.get("openid");
        JsonObject o = new JsonObject();
        if (isEmpty(openId) || !openId.equals(weixinTokens.get(params.get("access_token")))) {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential");
            return o;
        }
        o.addProperty("openid", openId);
        o.addProperty("nickname", "微信用户" + tail(openId));
        o.addProperty("sex", 1);
        o.addProperty("province", "Guangdong");
        o.addProperty("city", "Guangzhou");
        o.addProperty("country", "CN");
        o.addProperty("headimgurl", fileRoot + "img/weixin/" + openId + ".png");
        o.addProperty("unionid", weixinUnionIds.get(openId));
        return o;
    }

    private static String tail(String id) {
        return id.substring(Math.max(0, id.length() - 6));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}

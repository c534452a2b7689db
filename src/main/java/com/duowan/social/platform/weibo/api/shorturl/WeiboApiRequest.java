package com.duowan.social.platform.weibo.api.shorturl;

import android.app.Activity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weibo short-url request. The short-url service is not reachable from here, so every url is
 * answered unchanged, in the service's answer shape {"urls":[{"result":true,"url_short":…,
 * "url_long":…}]}.
 */
public class WeiboApiRequest {

    /**
     * The token would sign the request; no request is sent, so it is not kept.
     */
    public WeiboApiRequest(Activity activity, Oauth2AccessToken accessToken) {
    }

    public void shortenUrls(String[] urls, RequestListener listener) {
        JSONArray list = new JSONArray();
        try {
            for (String url : urls) {
                JSONObject item = new JSONObject();
                item.put("url_short", url);
                item.put("url_long", url);
                item.put("result", true);
                list.put(item);
            }
            listener.onComplete(new JSONObject().put("urls", list).toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}

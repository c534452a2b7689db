/*
 * Shares to Sina Weibo through its SDK. share loads the saved token; if it is not valid, share
 * only runs SSO authorization, saves a valid token and calls authListener.onReady, so a later
 * share call does the sending. With a valid token share registers the app, then sends at once when
 * url is empty, or first asks the short-url API and sends from its callback. sendMessage builds a
 * message with an image, text cut to fit about 140 characters and, for video shares, a
 * VideoObject. ssoHandler links share to onActivityResult, which forwards SSO results.
 */
package com.duowan.social.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.duowan.social.ShareChannel;
import com.duowan.social.ShareObject;
import com.duowan.social.SocialActivity;
import com.duowan.social.platform.weibo.api.shorturl.WeiboApiRequest;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShare extends ShareChannel {

    protected static final String TAG = WeiboShare.class.getSimpleName();
    // 微博微博分享接口实例
    private IWeiboShareAPI shareApi;
    // SSO 授权
    private SsoHandler ssoHandler;
    /**
     * Only told onReady after a new token is saved; authorization failures and cancels go to
     * listener instead.
     */
    private SocialActivity.ShareListener authListener;
    /**
     * Reloaded from the token store on each share call and replaced by the token parsed after SSO;
     * the short-url request is built with it.
     */
    private Oauth2AccessToken accessToken;

    public WeiboShare(Activity activity, SocialActivity.ShareListener authListener) {
        super(activity);
        this.authListener = authListener;
        // 获取微博客户端相关信息，如是否安装、是否支持 SDK
        shareApi = WeiboShareSDK.createWeiboAPI(activity, ShareConfig.appKey);
    }

    @Override
    public String getName(Context context) {
        return "新浪微博";
    }

    @Override
    public String getPlatformKey() {
        return ShareConfig.platformKey;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (ssoHandler != null && requestCode != 765) {
            // Results with request code 765 are not forwarded; others go to the SSO handler while
            // one is held.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * The activity must implement IWeiboHandler.Response, or the cast throws ClassCastException.
     */
    @Override
    public void handleIntent(Activity activity, Intent intent) {
        // 接收来自微博客户端的响应
        shareApi.handleWeiboResponse(intent, (IWeiboHandler.Response) activity);
    }

    @Override
    public boolean isAvailable(Activity activity) {
        // Needs both an installed Weibo client and one that supports the SDK API.
        if (shareApi.isWeiboAppInstalled() && shareApi.isWeiboAppSupportAPI()) {
            return true;
        }
        return false;
    }

    @Override
    public void share(final Activity activity, final String title,
            final String content, final String url, final String image) {
        // 读取上次保存的 AccessToken
        accessToken = WeiboTokenStore.readAccessToken(activity);
        // readAccessToken must return a non-null token, since isSessionValid is called on it
        // directly here.
        Log.e("Social", "mAccessToken.isSessionValid(): " + accessToken.isSessionValid());
        if (!accessToken.isSessionValid()) {
            // With no valid token this call only authorizes; no message is sent from this path,
            // even on success.
            AuthInfo authInfo = new AuthInfo(activity, ShareConfig.appKey,
                    ShareConfig.redirectUrl, ShareConfig.scope);
            ssoHandler = new SsoHandler(activity, authInfo);
            // SSO 授权
            ssoHandler.authorize(new WeiboAuthListener() {
                
                @Override
                public void onWeiboException(WeiboException e) {
                    if (listener != null) {
                        listener.onFail(e.getMessage());
                    }
                }

                @Override
                public void onComplete(Bundle values) {
                    // 从 Bundle 中解析 Token
                    accessToken = Oauth2AccessToken.parseAccessToken(values);
                    if (accessToken.isSessionValid()) {
                        //当前 Token 有效
                        // 保存 Token
                        WeiboTokenStore.writeAccessToken(activity, accessToken);
                        Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                        // ssoHandler is cleared only when authListener is set, so without one
                        // later activity results keep reaching this handler.
                        if (authListener != null) {
                            authListener.onReady();
                            ssoHandler = null;
                        }
                    } else {
                        // Token 无效，提示返回的 code
                        String code = values.getString("code");
                        // If the bundle has no code, the toast and onFail get "授权失败" alone.
                        String message = "授权失败";
                        // With code "abc" the message becomes "授权失败" followed by a line break and
                        // "Obtained the code: abc".
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code: " + code;
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else {
            // 向微博客户端注册应用
            if (!shareApi.registerApp()) {
                // A registration failure is reported through onCancel, not onFail.
                Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
                if (listener != null) {
                    listener.onCancel();
                }
            } else {
                String actionUrl = url;
                if (TextUtils.isEmpty(actionUrl)) {
                    // Null or empty url becomes "" so the text built in sendMessage ends with
                    // nothing rather than "null".
                    actionUrl = "";
                    sendMessage(activity, title, content, actionUrl, image);
                } else {
                    // 先将链接转为短链接，失败时使用原链接
                    WeiboApiRequest api = new WeiboApiRequest(activity, accessToken);
                    // Only one url is sent, so the callback expects at most one entry back.
                    api.shortenUrls(new String[] {actionUrl}, new RequestListener() {
                        
                        @Override
                        public void onWeiboException(WeiboException e) {
                            // On a request error the original url is shared.
                            sendMessage(activity, title, content, url, image);
                        }
                        
                        @Override
                        public void onComplete(String json) {
                            // Stays the original url unless an entry reports result true; if
                            // several do, the last one's url_short wins.
                            String actionURL = url;
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                 if (!jsonObject.isNull("urls")) {
                                     JSONArray jsonArray = jsonObject.getJSONArray("urls");
                                     for (int i = 0; i < jsonArray.length(); i++) {
                                         JSONObject urlEntry = jsonArray.getJSONObject(i);
                                         if (!urlEntry.isNull("result")) {
                                             boolean result = urlEntry.getBoolean("result");
                                             if (result) {
                                                 actionURL = urlEntry.getString("url_short");
                                                 Log.d(TAG, "url_short====" + actionURL);
                                             }
                                         }
                                     }
                                }
                            } catch (JSONException e) {
                                // After a parse error listener.onFail is called, yet sendMessage
                                // below still runs, with the original url or a short url found
                                // before the error.
                                if (listener != null) {
                                    listener.onFail(e.getMessage());
                                }
                                e.printStackTrace();
                            }
                            sendMessage(activity, title, content, actionURL, image);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds and sends one WeiboMultiMessage; share calls it with a valid token and an already
     * registered app.
     */
    private void sendMessage(Activity activity, String title, String content,
            String url, String image) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // An empty image path means the bitmap from getDefaultImage is attached in memory; if that
        // is null the message has no image.
        if (TextUtils.isEmpty(image)) {
            Bitmap bitmap = getDefaultImage(activity);
            if (bitmap != null) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(bitmap);
                weiboMessage.imageObject = imageObject;
            }
        } else {
            // 设置图片本地地址
            ImageObject imageObject = new ImageObject();
            // The path is handed to the SDK as given; this code does not check that the file
            // exists.
            imageObject.imagePath = image;
            weiboMessage.imageObject = imageObject;
        }
        
        
        String shareName = ShareConfig.shareName;
        if (TextUtils.isEmpty(shareName)) {
            // The app's own name is used when ShareConfig.shareName is empty.
            shareName = getAppName(activity);
        }
        String shareTo = String.format(" 分享自@%s", shareName);
        if (TextUtils.isEmpty(content)) {
            // With empty content the title stands in for it, so text becomes the title twice with
            // a space between.
            content = title;
        }
        String text = title + " " + content;
        // Only title and content count toward the 140 limit; the share suffix and url are added
        // after. Here end equals 139 minus the title length. With a 10-character title, the title
        // and the first 129 characters of content are kept. A title of 139 or more characters
        // leaves no room for content, and its first 139 characters are kept alone.
        if (text.length() > 140) {
            try {
                int room = 140 - text.length();
                int end = content.length() + room;
                if (end > 0) {
                    // 超出 140 字时截断内容
                    text = title.concat(" ").concat(content.substring(0, end)).concat("... ").concat(shareTo).concat(" ").concat(url);
                } else {
                    text = title.substring(0, 139).concat("... ").concat(shareTo).concat(" ").concat(url);
                }
            } catch (Exception e) {
                // If anything here throws, text keeps the untruncated title and content with no
                // share suffix or url.
                e.printStackTrace();
            }
        } else {
            // Under the limit the suffix and url are appended anyway, so the final text can exceed
            // 140 characters.
            text = text + shareTo + " " + url;
        }
        Log.e("Social", "sina content: " + text);
        Log.e("Social", "sina url: " + url);
        TextObject textObject = new TextObject(); 
        // actionUrl is only set for a non-empty url, while the url text itself was already added
        // above.
        if (!TextUtils.isEmpty(url)) {
            textObject.actionUrl = url;
        }
        textObject.text = text;
        textObject.title = title;
        weiboMessage.textObject = textObject;
        // Video shares drop the image object and rebuild the text from content alone, without the
        // title or url.
        if (getShareType() == ShareObject.ShareType.Video) {
            Log.d(TAG, "getShareType()====" + getShareType());
            weiboMessage.imageObject = null;
            // Here end equals 136 minus the suffix length, e.g. shareName "App" makes shareTo 8
            // characters, so content keeps 128 characters plus the suffix, 136 in all, with no
            // "..." added.
            text = content + "... ".concat(shareTo);
            if (text.length() > 140) {
                try {
                    int room = 140 - text.length();
                    int end = content.length() + room;
                    if (end > 0) {
                        // 超出 140 字时截断内容
                        text = content.substring(0, end).concat(shareTo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Replaces the text set above on the same TextObject.
            weiboMessage.textObject.text = text;
            VideoObject videoObject = new VideoObject();
            // A fresh GUID gives each video object its own identifier.
            videoObject.identify = Utility.generateGUID();
            videoObject.title = title;
            videoObject.description = text;
            Bitmap thumb = null;
            try {
                // Any failure reading or decoding the image is caught, and the thumb stays null so
                // the default image is tried.
                byte[] bitData = readBytes(image);
                if (bitData != null) {
                    // 设置视频缩略图
                    thumb = BitmapFactory.decodeByteArray(bitData, 0, bitData.length);
                    System.out.println("Weibo.BaseMediaObject bitmap size  " + bitData.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
            }
            if (thumb != null) {
                videoObject.setThumbImage(thumb);
            } else {
                Bitmap bitmap = getDefaultImage(activity);
                if (bitmap != null) {
                    videoObject.setThumbImage(bitmap);
                }
            }
            videoObject.actionUrl = url;
            // 默认视频地址与时长
            videoObject.dataUrl = "http://share.example/";
            videoObject.dataHdUrl = "http://share.example/";
            videoObject.duration = 18;
            videoObject.defaultText = "小视频分享"; // 设置缺省文案
            ShareObject shareObject = getShareObject();
            if (shareObject != null) {
                if (!TextUtils.isEmpty(shareObject.shareVideoUrl)) {
                    videoObject.dataUrl = shareObject.shareVideoUrl;
                }
                if (!TextUtils.isEmpty(shareObject.shareVideoHDUrl)) {
                    videoObject.dataHdUrl = shareObject.shareVideoHDUrl;
                }
                if (!TextUtils.isEmpty(shareObject.shareVideoH5Url)) {
                    videoObject.h5Url = shareObject.shareVideoH5Url;
                }
                // 设置视频时长
                if (shareObject.shareVideoDuration != 0) {
                    Log.d(TAG, "shareObject.shareVideoDuration == " + shareObject.shareVideoDuration);
                    // The value is divided by 1000 as milliseconds to seconds, e.g. 2500 gives 2,
                    // while values under 1000 give 0 and fall back to 18.
                    videoObject.duration = (shareObject.shareVideoDuration / 1000);
                    if (videoObject.duration == 0) {
                        videoObject.duration = 18;
                    }
                }
            }
            weiboMessage.mediaObject = videoObject;
        }
        // 发送分享请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest(); 
        // The current time in milliseconds serves as the transaction id, so calls in different
        // milliseconds get different ids.
        request.transaction = String.valueOf(System.currentTimeMillis()); 
        request.multiMessage = weiboMessage; 
        shareApi.sendRequest(activity, request);
    }
}

/*
 * Sends a webpage, image or text message to WeChat through IWXAPI, for the scene chosen at
 * construction. share picks the message kind from which of url and image are present, adds a
 * thumbnail, sets the title and description according to the scene, and sends one request. The app
 * is registered with WeChat inside isAvailable, and only when the client is present. The outcome
 * comes back through WXEntryActivity, so onActivityResult is left empty.
 */
package com.duowan.social.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.duowan.social.ShareChannel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeChatShare extends ShareChannel {
    private IWXAPI api;
    /**
     * SendMessageToWX scene constant; it is copied into every request and also selects the
     * platform key and the title layout.
     */
    private int scene;

    public WeChatShare(Activity activity, int scene) {
        super(activity);
        this.scene = scene;
        api = WXAPIFactory.createWXAPI(activity, WeChatIds.APP_ID);
    }

    @Override
    public String getName(Context context) {
        return "微信";
    }

    @Override
    public String getPlatformKey() {
        return scene == SendMessageToWX.Req.WXSceneSession ? WeChatIds.SESSION_KEY : WeChatIds.TIMELINE_KEY;
    }

    @Override
    public boolean isAvailable(Activity activity) {
        // This requires both an installed client and a positive supported API level; only then is
        // registration attempted, and its result is returned.
        boolean installed = api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0;
        if (installed) {
            return api.registerApp(WeChatIds.APP_ID);
        }
        return false;
    }

    @Override
    public void share(Activity activity, String title, String content, String url, String image) {
        // Null and empty values become empty strings, so the joins below never produce "null".
        title = TextUtils.isEmpty(title) ? "" : title;
        content = TextUtils.isEmpty(content) ? "" : content;

        WXMediaMessage msg = null;
        // With a url the message is a webpage. Its thumbnail comes from the default bitmap when
        // image is empty, and from getThumbData(image) otherwise.
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);
            byte[] bytes = null;
            if (TextUtils.isEmpty(image)) {
                Bitmap bitmap = getDefaultImage(activity);
                // The default bitmap is wrapped in a WXImageObject only to obtain its byte data
                // for the thumbnail.
                WXImageObject imgObj = new WXImageObject(bitmap);
                bytes = imgObj.imageData;
            } else {
                bytes = getThumbData(image);
            }
            if (bytes != null) {
                msg.thumbData = bytes;
            }
        } else if (!TextUtils.isEmpty(image)) {// 本地
            // Without a url, the image is taken as a local path and used only if the file exists;
            // a missing file falls through to the text message.
            File file = new File(image);
            if (file.exists()) {
                WXImageObject imgObj = new WXImageObject();
                imgObj.imagePath = image;
                msg = new WXMediaMessage(imgObj);
                byte[] bytes = getThumbData(image);
                if (bytes != null) {
                    msg.thumbData = bytes;
                }
            }
        }
        // With neither a url nor an existing image file the share goes as text.
        if (msg == null) {
            msg = new WXMediaMessage(new WXTextObject((title + " " + content).trim()));
        }
        // For example, title "A" and content "B" give a timeline title of "A B", while a chat
        // share gets title "A" and description "B".
        if (scene == SendMessageToWX.Req.WXSceneTimeline) {// timeline title显式内容
            msg.title = title + " " + content;
        } else {
            msg.title = title;
            msg.description = content;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp-based transaction id tags each request.
        req.transaction = "wx_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}

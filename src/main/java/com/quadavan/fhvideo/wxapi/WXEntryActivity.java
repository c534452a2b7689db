/*
 * Receives the WeChat SDK's callback intents, lets IWXAPI parse them into onResp, and turns each
 * response into a WeixinEvent on the default EventBus before finishing. The event type is the
 * response's errCode; for a successful sign-in response the extras carry either the authorization
 * code or an "ex" message. The pending state in SocialController.weixinAuthState is shared with
 * the sign-in code and is cleared here once matched, so one state yields at most one code.
 */
package com.quadavan.fhvideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quadavan.fhvideo.user.SocialController;
import com.quadavan.fhvideo.user.event.WeixinEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信登录回调界面
 */

public class WXEntryActivity  extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent; set to null in onDestroy.
     */
    private IWXAPI api;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = WXAPIFactory.createWXAPI(this, SocialController.weixinAppId, false);
        // Parses the intent that launched the activity and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A callback delivered while this instance is still alive arrives here instead of
        // onCreate, and reuses the api built there.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.w("", String.format("wx resp: %d", resp.errCode));
        WeixinEvent event = new WeixinEvent();
        // Subscribers tell success, cancel and denial apart by this raw errCode.
        event.type = resp.errCode;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_BAN:
                if (resp instanceof SendMessageToWX.Resp) {
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendMessageToWX.Resp) {
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendMessageToWX.Resp) {
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 如果是认证
                if (resp instanceof SendAuth.Resp) {
                    Bundle bundle = new Bundle();
                    SendAuth.Resp authResp = (SendAuth.Resp) resp; // 这是一个登录验证
                    // The code is passed on only when state is the one SocialController.login
                    // sent, and only once; any other state, or null, ends up in "ex".
                    if (authResp.state != null && authResp.state.equals(SocialController.weixinAuthState)) {  // 验证sign 是否正确
                        SocialController.weixinAuthState = null;
                        bundle.putString("code", authResp.code);
                    } else {
                        bundle.putString("ex", "auth fail: " + authResp.state);
                    }
                    // Only successful sign-in responses get extras; every other response is posted
                    // with extras as WeixinEvent leaves them.
                    event.extras = bundle;
                } else if (resp instanceof SendMessageToWX.Resp) { // 是一个分享
                }
                break;
        }
        // Posted after the switch for every response, whatever its code.
        EventBus.getDefault().post(event);
        // No content view is set; the activity only relays the response and then closes.
        finish();
    }
}

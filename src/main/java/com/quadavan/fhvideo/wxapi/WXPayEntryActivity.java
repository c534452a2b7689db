/*
 * Relays WeChat SDK callbacks the same way as WXEntryActivity: it posts a WeixinEvent with the
 * errCode and, for a successful sign-in, the code or an "ex" message after the same state check.
 * Share responses also produce a ShareResultEvent, posted before the WeixinEvent: 0 on success, -1
 * when the user cancels, and 1 when sharing is banned or denied. Other error codes post only the
 * WeixinEvent.
 */
package com.quadavan.fhvideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.duowan.social.ShareResultEvent;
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
 * 分享回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Built in onCreate and reused for each later intent in onNewIntent.
     */
    private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, SocialController.weixinAppId, false);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this callback rather than
        // the one that launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.w("", String.format("wx resp: %d", resp.errCode));
        WeixinEvent event = new WeixinEvent();
        event.type = resp.errCode;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_BAN:
                if (resp instanceof SendMessageToWX.Resp) {
                    // Share result 1 marks a failure; the same value is used for ERR_AUTH_DENIED
                    // below.
                    EventBus.getDefault().post(new ShareResultEvent(1));
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendMessageToWX.Resp) {
                    EventBus.getDefault().post(new ShareResultEvent(1));
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendMessageToWX.Resp) {
                    // -1 marks a cancelled share, kept apart from the failure value 1.
                    EventBus.getDefault().post(new ShareResultEvent(-1));
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 如果是认证
                if (resp instanceof SendAuth.Resp) {
                    Bundle bundle = new Bundle();
                    SendAuth.Resp authResp = (SendAuth.Resp) resp; // 这是一个登录验证
                    // Same state check as WXEntryActivity: a code goes out only for the state of
                    // the pending sign-in, and only once.
                    if (authResp.state != null && authResp.state.equals(SocialController.weixinAuthState)) {  // 验证sign 是否正确
                        // Clearing the state sends a repeated response with the same state into
                        // the "ex" branch.
                        SocialController.weixinAuthState = null;
                        bundle.putString("code", authResp.code);
                    } else {
                        bundle.putString("ex", "auth fail: " + authResp.state);
                    }
                    event.extras = bundle;
                } else if (resp instanceof SendMessageToWX.Resp) { // 是一个分享
                    // 0 marks a successful share; it is posted before the WeixinEvent below.
                    EventBus.getDefault().post(new ShareResultEvent(0));
                }
                break;
        }
        EventBus.getDefault().post(event);
        // Closes right after posting; the activity sets no content view.
        finish();
    }
}

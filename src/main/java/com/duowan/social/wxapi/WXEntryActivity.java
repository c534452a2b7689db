/*
 * Receives WeChat's callback after a share, turns the response code into an EventBus event and
 * then closes itself. Both the launching intent and any intent delivered later are passed to
 * IWXAPI, which calls onResp with the outcome.
 */
package com.duowan.social.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.duowan.social.CancelEvent;
import com.duowan.social.CompleteEvent;
import com.duowan.social.ErrorEvent;
import com.duowan.social.ShareChannel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/** 微信入口 */
public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle is created here before handleIntent, and onNewIntent relies on it already
        // being set.
        api = WXAPIFactory.createWXAPI(this, ShareChannel.WeChatIds.APP_ID, false);
        api.handleIntent(getIntent(), this);
        Log.e("Social", "WXEntryActivity onCreate");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
        Log.e("Social", "WXEntryActivity onNewIntent");

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("Social", "WXEntryActivity onResp: " + resp.errCode);
        // Only send failure, user cancel and success post events; any other code posts nothing.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.message = resp.errStr;
                EventBus.getDefault().post(errorEvent);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new CancelEvent());
                break;
            case BaseResp.ErrCode.ERR_OK:
                CompleteEvent completeEvent = new CompleteEvent();
                completeEvent.platform = ShareChannel.WeChatIds.SESSION_KEY;
                EventBus.getDefault().post(completeEvent);
                break;
        }
        // finish runs after every response, whatever its code.
        finish();
    }


}

// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): answers as an installed Weibo app with
// a signed-in user: every share request is reported done to the activity that sent it (the last one is kept).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    /** Intent extras of an answer delivered through handleWeiboResponse. */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";
    /** The last request sent to the Weibo app; null before any. */
    public static BaseRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi();
    }

    static class ShareApi implements IWeiboShareAPI {

        @Override
        public boolean isWeiboAppInstalled() {
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return true;
        }

        @Override
        public boolean registerApp() {
            return true;
        }

        /**
         * Answers the receiver when the intent carries an answer; false otherwise.
         */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse answer = new BaseResponse();
            answer.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            answer.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            answer.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            response.onResponse(answer);
            return true;
        }

        /**
         * The message is taken as posted: an activity that receives Weibo answers gets errCode 0.
         */
        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            lastRequest = request;
            if (activity instanceof IWeiboHandler.Response) {
                BaseResponse answer = new BaseResponse();
                answer.errCode = 0;
                answer.transaction = request.transaction;
                ((IWeiboHandler.Response) activity).onResponse(answer);
            }
            return true;
        }
    }
}

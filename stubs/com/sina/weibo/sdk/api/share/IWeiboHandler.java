// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): receiver of the Weibo app's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}

// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): listener of an API request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}

// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): the SDK's error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}

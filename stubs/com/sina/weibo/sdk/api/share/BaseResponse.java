// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): the Weibo app's answer to a request.
package com.sina.weibo.sdk.api.share;

/**
 * errCode: 0 ok, 1 cancelled, 2 failed.
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}

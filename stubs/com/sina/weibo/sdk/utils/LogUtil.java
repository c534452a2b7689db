// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): the SDK's log helper.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): the SDK's helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /**
     * A new random id on each call.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

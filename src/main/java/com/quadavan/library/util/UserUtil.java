package com.quadavan.library.util;

import android.content.Context;

import com.quadavan.library.BaseApplication;

public class UserUtil {

    /**
     * The signed-in user's id as a number, 0 when there is none.
     */
    public static long getUid(Context context) {
        return NumberUtils.parseLong(BaseApplication.uid);
    }
}

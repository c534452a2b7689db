package com.quadavan.fhvideo.common.api;

import android.content.Context;

/**
 * The ApiProvider entry the generated activities call.
 */
public final class ApiProvider_ {

    public static ApiProvider getInstance_(Context context) {
        return ApiFactory.getInstance(context);
    }
}

package com.quadavan.fhvideo.common.api;

import android.content.Context;

/**
 * The ApiFactory entry the generated activities call.
 */
public final class ApiFactory_ extends ApiFactory {

    public static ApiProvider getInstance_(Context context) {
        return getInstance(context);
    }
}

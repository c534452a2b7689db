package com.quadavan.library.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class EncodeUtils {

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String encode(String text) throws UnsupportedEncodingException {
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}

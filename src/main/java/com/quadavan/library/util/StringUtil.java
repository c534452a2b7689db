package com.quadavan.library.util;

public class StringUtil {

    /**
     * null gives an empty string.
     */
    public static String valueOf(String text) {
        return text == null ? "" : text;
    }
}

package com.quadavan.library.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display texts: counts (10000 and up in 万), times relative to now, and null-safe strings.
 */
public class CountFormatter {

    /**
     * 9999 stays "9999"; 12345 gives "1.2万".
     */
    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }

    /**
     * null shows as an empty text.
     */
    public static String format(String text) {
        return text == null ? "" : text;
    }

    /**
     * Time in milliseconds, shown as 刚刚 / N分钟前 / N小时前 / N天前 within a week, then as a date.
     */
    public static String formatTime(long time) {
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 7 * 86400) {
            return seconds / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * A page cursor as a number; null, empty or non-numeric gives 0.
     */
    public static long parse(String text) {
        return NumberUtils.parseLong(text);
    }
}

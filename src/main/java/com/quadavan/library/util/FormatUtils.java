package com.quadavan.library.util;

import java.util.Locale;

public class FormatUtils {

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. 123431 gives "120.54KB".
     */
    public static String formatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%.0f%s", size, units[unit])
                : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}

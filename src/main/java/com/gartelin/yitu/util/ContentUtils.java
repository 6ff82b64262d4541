/*
 * Formats server values for display.
 */
package com.gartelin.yitu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentUtils {

    /**
     * 服务器给的时间（秒级时间戳的字符串）转成 "yyyy-MM-dd"；不是时间戳的原样返回。
     */
    public static String formatDate(String time) {
        try {
            // Seconds are turned into milliseconds for Date. Null and non-numeric text raise
            // NumberFormatException and come back unchanged. The result uses the device's default
            // time zone.
            long seconds = Long.parseLong(time);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** 千位分组，如 12345 显示为 "12,345" */
    public static String formatNumber(int number) {
        // Locale.US keeps the comma separator on every device; -1234 gives "-1,234".
        return String.format(Locale.US, "%,d", number);
    }
}

/*
 * Formats the current time to the minute in the default locale; building a new SimpleDateFormat on
 * each call avoids sharing that non-thread-safe formatter.
 */
package com.gartelin.yitu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    /** 当前时间，如 "2014-08-01 12:30"，用作下拉刷新的最后更新时间 */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }
}

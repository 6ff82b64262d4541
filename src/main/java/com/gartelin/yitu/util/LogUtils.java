/*
 * Static wrappers that pass tag and message straight to android.util.Log; e writes at error level
 * and the other three methods all end in Log.d.
 */
package com.gartelin.yitu.util;

import android.util.Log;

/**
 * 日志。log 和 debug 与 d 相同，都是调试级别。
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }
}

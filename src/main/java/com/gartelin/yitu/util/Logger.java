/*
 * Static logging over android.util.Log in which e picks its output by the runtime type of msg, so
 * callers may pass any value.
 */
package com.gartelin.yitu.util;

import android.util.Log;

/**
 * 旧版的日志：e 接受任意对象（异常、数字、布尔值），异常连同堆栈一起记下。
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Object msg) {
        if (msg instanceof Throwable) {
            // The message text is empty and the Throwable goes to Log, so the entry carries the
            // exception and its stack trace.
            Log.e(tag, "", (Throwable) msg);
        } else {
            // String.valueOf turns a null msg into the text "null" instead of throwing.
            Log.e(tag, String.valueOf(msg));
        }
    }
}

/*
 * Adds a string-resource overload of show that resolves the text and passes it to the String
 * overload inherited from ToastManager.
 */
package com.gartelin.yitu.util;

import android.content.Context;

/**
 * ToastManager 之上加上按字符串资源显示。
 */
public class ToastUtils extends ToastManager {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}

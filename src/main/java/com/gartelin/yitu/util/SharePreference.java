/*
 * Wraps one private SharedPreferences file with string and long reads that fall back to a default
 * and writes committed with apply. Each getInstance call builds a new wrapper over the same named
 * file, so wrappers share all stored values.
 */
package com.gartelin.yitu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储，存放上次请求的结果和时间等。
 */
public class SharePreference {

    private static final String PREF_NAME = "gartelin_yitu";

    private SharedPreferences preferences;

    private SharePreference(Context context) {
        // The application context is used, so the wrapper holds no reference to a shorter-lived
        // context passed in.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Android 自己缓存 SharedPreferences，这里每次包装一下即可 */
    public static SharePreference getInstance(Context context) {
        return new SharePreference(context);
    }

    public String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public long readLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}

/*
 * Creates the WebView cache folder on demand and returns it even if mkdirs failed.
 */
package com.gartelin.yitu.util;

import android.content.Context;

import java.io.File;

public class CacheDirUtils {

    /** WebView 的缓存和数据库目录，在应用缓存目录下 */
    public static File getWebViewCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "webview");
        dir.mkdirs();
        return dir;
    }
}

/*
 * Static helpers for package information, screen and image sizes, and click debouncing. Image
 * sizes are derived from the screen width by integer division. isFastClick keeps one timestamp
 * shared by every caller, so a click anywhere in the app can make a click elsewhere count as a
 * repeat.
 */
package com.gartelin.yitu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.gartelin.yitu.http.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * 应用信息、屏幕和图片尺寸、防重复点击。尺寸都是 "宽x高" 形式的字符串，如 "351x624"。
 */
public class AppUtils {

    /** 两次点击间隔小于它算作重复点击 */
    private static final long FAST_CLICK_INTERVAL = 500L;

    /**
     * 0 until the first accepted click; uptimeMillis counts from boot and is positive, so 0 means
     * no click yet.
     */
    private static long lastClickTime;

    /**
     * true when this click comes less than FAST_CLICK_INTERVAL after the last accepted one; a
     * repeated click does not move the window on.
     */
    public static boolean isFastClick() {
        long time = SystemClock.uptimeMillis();
        long interval = time - lastClickTime;
        // For example, a click accepted at 1000 ms makes a click at 1300 ms a repeat, and the mark
        // stays at 1000. A click at 1600 ms is then accepted and becomes the new mark.
        if (lastClickTime > 0 && interval < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick() {
        // Shares isFastClick's timestamp, so the two cannot act as separate guards.
        return isFastClick();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string when the package cannot be found; getGuideKey then returns it too.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no optional sections; versionName and versionCode are filled in
            // regardless.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 新手引导页的 key：当前版本名。GuideActivity 结束时以它写入，SplashActivity 以它读取。
     */
    public static String getGuideKey(Context context) {
        return getVersionName(context);
    }

    /**
     * 渠道号，即 manifest 中的 UMENG_CHANNEL。
     */
    public static String getPid(Context context) {
        return UrlUtil.getChannelID(context);
    }

    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gives text such as "<maker> <model>, Android 9 (28), 1080x1920, 480dpi".
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + "), " + dm.widthPixels + "x" + dm.heightPixels
                + ", " + dm.densityDpi + "dpi";
    }

    /** 整个屏幕 */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** 下载大图时 "@!" 后面的尺寸部分 */
    public static String getImageSizeSpec(Context context) {
        return getScreenSize(context);
    }

    /** 两列网格中的竖图，宽高比 9:16 */
    public static String getImageSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels / 2;
        // A 1080 px screen gives width 540 and height 540 * 16 / 9 = 960, so "540x960"; odd widths
        // round down.
        return width + "x" + (width * 16 / 9);
    }

    /** 占满屏宽的图 */
    public static String getPrimaryImageSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // A 1080 px screen gives "1080x540".
        return width + "x" + (width / 2);
    }

    /** 占半个屏宽的图 */
    public static String getSecondaryImageSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels / 2;
        // A 1080 px screen gives "540x540".
        return width + "x" + width;
    }

    /**
     * 该地址的图片在图片磁盘缓存中的文件路径，未缓存时为 null。
     */
    public static String getLocalPath(Context context, String url) {
        // Needs initImageLoader to have run first, since it reads the loader's disk cache.
        // findInCache gives null when the url was never stored or its file is gone.
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file == null ? null : file.getAbsolutePath();
    }
}

/*
 * Holds shared string keys, cache and download path fragments, and the page size; the fields are
 * static but not final, so any code can reassign them.
 */
package com.gartelin.onepicture.util;

public class Values {

    /**
     *  静态常量
     */
    public static String ColumnTitleResult = "column_title_result";

    public static String ColumnDetailResult = "column_detail_result";

    public static String SF_SETTING_IS_SYSTEM_CACHE = "setting_is_system_cache";

    /**
     * 存储常量
     */

    // Cache
    public static String PathCacheString = "GarteLinOP/cacheImg";

    public static String MainPathCacheString = "/GarteLinOP/MainCacheImg";

    //保存 下载图片的路径
    public static String PathDownloadString = "/GarteLinYiTu";

    /**
     * Caps how many items one caching run requests.
     */
    public static int PAGE_SIZE = 40;
}

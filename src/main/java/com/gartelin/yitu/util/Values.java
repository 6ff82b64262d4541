/*
 * Holds static strings for keys and for cache and download directory paths, plus a page size of
 * 40.
 */
package com.gartelin.yitu.util;

public class Values {

	public static String LastRequestTime = "last_request_time";
	
	public static String ColumnTitleResult= "column_title_result";
	
	public static String ColumnDetailResult = "column_detail_result";
	
	public static String SF_SETTING_IS_SYSTEM_CACHE = "setting_is_system_cache";
	
	/**
	 * Unlike the other two paths, this one has no leading slash.
	 */
	public static String PathCacheString = "GarteLinOP/cacheImg";

	public static String MainPathCacheString = "/GarteLinOP/MainCacheImg";
	
	public static String PathDownloadString = "/GarteLinYiTu";
	
	public static int PAGE_SIZE = 40;
}

/*
 * Static helpers show short-duration toasts for any Context, using either free text or fixed
 * messages.
 */
package com.gartelin.yitu.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 此类用于将各种Toast显示封装
 * @see Toast
 */
public class ToastManager {
	
	/**
	 * Shared message texts that callers can pass to show.
	 */
	public static final String NO_MORE_DATA = "没有数据了";
    public static final String NET_ERROR_STRING = "网络不给力";
    
    public static void show(Context context, String content){
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
    
    public static void showDownLoadToast(Context context){
        Toast.makeText(context, "图片已下载至相册", Toast.LENGTH_SHORT).show();
    }
}

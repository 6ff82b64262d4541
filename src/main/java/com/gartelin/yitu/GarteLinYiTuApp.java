package com.gartelin.yitu;

import android.app.Application;

import com.gartelin.yitu.util.ImageLoaderManager;

public class GarteLinYiTuApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set up the image loader before any screen asks for images.
		ImageLoaderManager.initImageLoader(getApplicationContext());
	}
	
	//标识手机正在图片缓存
	public static boolean isCacheing = false;

}

/*
 * When the application starts, sets up process-wide statics: the application context, a handler on
 * the main looper, and one background HandlerThread whose handler is published as both appHandler
 * and handler. It then initializes the image loader. These statics stay null until onCreate has
 * run.
 */
package com.gartelin.yitu;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.gartelin.yitu.util.ImageLoaderManager;

public class GarteLinYiTuApp extends Application {

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
		// 数据库和文件的读写放在同一个后台线程上，按提交顺序执行
		HandlerThread workThread = new HandlerThread("yitu-app");
		// The thread must be started before getLooper so it has a looper to return.
		workThread.start();
		appHandler = new Handler(workThread.getLooper());
		handler = appHandler;
		// Set up the image loader before any screen asks for images.
		ImageLoaderManager.initImageLoader(getApplicationContext());
	}

	public static Context getAppContext() {
		return appContext;
	}
	
	//标识手机正在图片缓存
	public static boolean isCacheing = false;

	//是否请求和显示广告
	public static boolean showAds = true;

	//主线程的handler
	public static Handler mainHandler;

	//后台线程的handler，handler与appHandler是同一个
	public static Handler appHandler;
	public static Handler handler;

}

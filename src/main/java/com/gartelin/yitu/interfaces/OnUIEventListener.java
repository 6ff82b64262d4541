package com.gartelin.yitu.interfaces;

import com.gartelin.yitu.bean.ImageInfo;

import java.util.List;

/**
 * UI层事件监听
 */
public interface OnUIEventListener {

	/**
	 * 取消点击事件
	 */
	void onCancel();
	
	/**
	 * 开始点击事件
	 * 大图列表
	 */
	void onStart(List<ImageInfo> imageList);
	
	/**
	 * 设置进度监听
	 */
	void setOnCacheFileChangeListener(OnCacheFileChangeListener onFileChange);
	
	/**
	 * 移除监听
	 */
	void removeOnCacheFileChangeListener();
}

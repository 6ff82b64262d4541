/*
 * Reports each cached file's path together with its position index.
 */
package com.gartelin.yitu.interfaces;

/**
 * 缓存文件进度回调接口
 */
public interface OnCacheFileChangeListener {
	
	void onFileCreate(String filePath, int pos);
	
}

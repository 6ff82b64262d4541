/*
 * Callback taking a created cache file's path and a file count.
 */
package com.gartelin.onepicture.interfaces;

public interface OnCacheFileChangeListener {
	public void onFileCreate(String path,int fileNum);
}

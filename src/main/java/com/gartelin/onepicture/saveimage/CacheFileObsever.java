/*
 * Watches a directory and, on a file creation event, increments a counter and broadcasts it with
 * the file's path under the action com.gartelin.image.
 */
package com.gartelin.onepicture.saveimage;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.gartelin.yitu.util.Logger;

public class CacheFileObsever extends FileObserver {

	int fileNum = 0;
	Context context;

	public CacheFileObsever(String path, Context context) {
		super(path);
		this.context = context;
		Logger.d("CacheFileObsever", "create---" + path);
	}

	public int getFileNum() {
		return fileNum;
	}

	/**
	 * Lets a caller reset the count that the next broadcast builds on.
	 */
	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}

	@Override
	public void onEvent(int event, String path) {
		// Events are compared for equality, so any value other than exactly CREATE or ALL_EVENTS
		// is ignored.
		switch (event) {
		case FileObserver.ALL_EVENTS:
			Logger.d("ALL_EVENTS", "path:" + path);
			break;
		case FileObserver.CREATE:
			Logger.d("Create", "path:" + path);
			fileNum++;
			Intent i = new Intent("com.gartelin.image");
			i.setAction("com.gartelin.image");
			i.putExtra("fileNum", fileNum);
			i.putExtra("path", path);
			context.sendBroadcast(i);
			break;
		}

	}

}

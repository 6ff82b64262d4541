/*
 * Watches one directory and, for each file-creation event, raises a counter and broadcasts
 * com.gartelin.image with the new count and the created path. The counter is reset from outside
 * through setFileNum. The accessors and onEvent are synchronized on the observer, since onEvent
 * runs on FileObserver's own thread.
 */
package com.gartelin.yitu.saveimage;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.gartelin.yitu.util.Logger;

public class CacheFileObsever extends FileObserver{
    Context c;
    public CacheFileObsever(String path,Context c) {
        super(path);
        this.c = c;
        Logger.d("CacheFileObsever", "create---"+path);
    }
    public synchronized int getFileNum(){
        return fileNum;
    }
    public synchronized void setFileNum(int num){
        this.fileNum = num;
    }
    /**
     * Number of CREATE events seen since the last setFileNum call, read and written only under the
     * observer's lock.
     */
    int fileNum = 0;

    @Override
    public synchronized void onEvent(int event, String path) {
        switch(event){
            case FileObserver.ALL_EVENTS:
                Logger.d("ALL_EVENTS", "path:"+path);
                break;
            case FileObserver.CREATE:
                Logger.d("Create", "path:"+path);
                //每检测到一次图片创建事件，就说明缩略图生成了一张，缓存的大小就要+1；
                fileNum++;
                Intent i = new Intent("com.gartelin.image");
                i.setAction("com.gartelin.image");
                i.putExtra("fileNum", fileNum);
                i.putExtra("path", path);
                c.sendBroadcast(i);
                break;
        }
    }
}

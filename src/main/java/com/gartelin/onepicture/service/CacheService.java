/*
 * Keeps a directory observer and a broadcast receiver alive for the life of the service, and lets
 * bound clients start or cancel a caching run through the binder. A run resets the observer's file
 * count, the cache database and the bitmap cache, then asks the network layer to cache the first
 * page of items. Cancelling does the same reset without fetching. Each received broadcast carries
 * a path and a file count, which go to whichever listener was set last.
 */
package com.gartelin.onepicture.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.database.CacheDBHelper;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.onepicture.interfaces.OnCacheFileChangeListener;
import com.gartelin.onepicture.interfaces.OnUIEventListener;
import com.gartelin.onepicture.saveimage.CacheFileObsever;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.Logger;
import com.gartelin.onepicture.util.Values;

import java.io.File;
import java.util.List;

/**
 * Bound service that watches the image cache directory and passes "com.gartelin.image" broadcasts to
 * at most one listener.
 */
public class CacheService extends Service {

    private CacheBinder cacheBinder;

    /**
     * Created in onCreate and used by the binder methods, which relies on onCreate running before
     * any bind.
     */
    CacheFileObsever cfo = null;

    /**
     * One slot shared by every binder: a new set replaces the previous listener, and remove clears
     * it for all clients.
     */
    private OnCacheFileChangeListener listener = null;

    private ImageBroadcast image_broadcast;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("CacheService","onCreate");
        // The observer is created here but only starts watching once the receiver is registered.
        // It stops in onDestroy. The folder must exist to be watched, so it is made first.
        new File(SaveImageHelper.CACHE_PATH).mkdirs();
        cfo = new CacheFileObsever(SaveImageHelper.CACHE_PATH,getApplicationContext());

        image_broadcast = new ImageBroadcast();
        IntentFilter f = new IntentFilter("com.gartelin.image");
        registerReceiver(image_broadcast, f);

        cfo.startWatching();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.d("CacheService","onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver and the observer started in onCreate; unregistering a receiver
        // that was never registered throws, so onCreate must have completed.
        unregisterReceiver(image_broadcast);
        cfo.stopWatching();
    }

    public class CacheBinder extends Binder implements OnUIEventListener {

        @Override
        public void onStart(List<ColumnItemDetail> columnItemDetailList) {
            GarteLinYiTuApp.isCacheing = true;
            // Zeroing the count and clearing the database and bitmap cache gives each run a fresh
            // start; onCancel repeats these three steps.
            cfo.setFileNum(0);
            CacheDBHelper.getDBHelperInstance(CacheService.this).clearCacheDB();
            SaveImageHelper.clearBitmapCache();
            // Caps requests at PAGE_SIZE: with 40 and 55 items, items 0 to 39 are requested; with
            // 12 items, all 12. An empty list requests nothing but still resets.
            for(int i=0;i< Values.PAGE_SIZE && i<columnItemDetailList.size();i++)
                NetworkAccess.getInstance(CacheService.this).cacheImage(columnItemDetailList.get(i));
        }

        @Override
        public void onCancel() {
            GarteLinYiTuApp.isCacheing = false;
            cfo.setFileNum(0);
            CacheDBHelper.getDBHelperInstance(CacheService.this).clearCacheDB();
            SaveImageHelper.clearBitmapCache();
        }

        @Override
        public void setOnCacheFileChangeListener(OnCacheFileChangeListener listener) {
            CacheService.this.listener = listener;
        }

        @Override
        public void removeOnCacheFileChangeListener() {
            CacheService.this.listener = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but they all act on this service's shared observer and
        // listener.
        return new CacheBinder();
    }

    public class ImageBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("onReceive","onReceive");

            // Missing extras give a count of 0 and a null path, passed on unchanged.
            int fileNum = intent.getIntExtra("fileNum", 0);
            String path = intent.getStringExtra("path");

            // Broadcasts that arrive with no listener set are dropped, not queued.
            if(listener != null){
                listener.onFileCreate(path,fileNum);
            }
        }
    }
}

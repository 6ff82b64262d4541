/*
 * Runs the image-caching session: it watches the cache folder, relays each new-file broadcast to a
 * registered listener, and through its binder starts or cancels a caching run. onCreate creates
 * CACHE_PATH, builds a CacheFileObsever for it, registers ImageBroadcast for com.gartelin.image
 * and then starts watching; onDestroy undoes both. A bound client calls onStart to queue images,
 * calls onCancel to stop, and sets a listener to hear file counts. The shared state is the
 * app-wide isCacheing flag, which SaveBitmapTask checks before saving and again before writing a
 * database row.
 */
package com.gartelin.yitu.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.database.CacheDBHelper;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.interfaces.OnCacheFileChangeListener;
import com.gartelin.yitu.interfaces.OnUIEventListener;
import com.gartelin.yitu.saveimage.CacheFileObsever;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.util.Values;

import java.io.File;
import java.util.List;

/**
 * 缓存服务。
 */
public class CacheService extends Service {

    private ImageBroadcast image_broadcast;
    private CacheBinder cacheBinder;
    CacheFileObsever cfo = null;
    /**
     * Set and cleared through the binder; ImageBroadcast forwards to it only while it is non-null.
     */
    private OnCacheFileChangeListener listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("CacheService", "onCreate");
        // Watches CACHE_PATH; each file created there becomes a com.gartelin.image broadcast
        // carrying the running count. The folder must exist before it can be watched.
        new File(SaveImageHelper.CACHE_PATH).mkdirs();
        cfo = new CacheFileObsever(SaveImageHelper.CACHE_PATH, getApplicationContext());
        /*********注册接收广播的receiver***************/
        image_broadcast = new ImageBroadcast();
        IntentFilter f = new IntentFilter("com.gartelin.image");
        registerReceiver(image_broadcast, f);
        cfo.startWatching();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.d("CacheService", "onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(image_broadcast);
        cfo.stopWatching();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder, and every one of them acts on this service's shared
        // fields.
        return new CacheBinder();
    }

    public class CacheBinder extends Binder implements OnUIEventListener{

        @Override
        public void onStart(List<ImageInfo> imageInfos) {
            // 如果是缓存图片则：
            GarteLinYiTuApp.isCacheing = true;
            // Resets the count so the listener sees the new run numbered from 1. Deleting the old
            // files raises no CREATE event, so the clearing below does not change the count.
            cfo.setFileNum(0);
            // 清理数据库
            CacheDBHelper.getDBHelperInstance(CacheService.this).clearCacheDB();
            //清理缓存文件
            SaveImageHelper.clearBitmapCache();

            // Queues at most PAGE_SIZE images: the loop stops at the smaller of PAGE_SIZE and the
            // list size, and an empty list queues none.
            for (int i = 0; i < Values.PAGE_SIZE && i < imageInfos.size(); i++) {
                NetworkAccess.getInstance(CacheService.this).cacheImage(imageInfos.get(i));
            }
        }

        @Override
        public void onCancel() {
            // With the flag off, SaveBitmapTask runs that start afterwards skip the save, and any
            // that finish afterwards skip the database row.
            GarteLinYiTuApp.isCacheing = false;
            cfo.setFileNum(0);
            // 清理数据库
            CacheDBHelper.getDBHelperInstance(CacheService.this).clearCacheDB();
            //清理缓存文件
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


    /*接收广播信息的类*/
    public class ImageBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("onReceive", "onReceive");
            // A missing count gives 0 and a missing path gives null; with no listener set, the
            // event is dropped.
            int fileNum = intent.getIntExtra("fileNum", 0);
            String path = intent.getStringExtra("path");
            if (listener != null) {
                listener.onFileCreate(path, fileNum);
            }
        }
    }
}

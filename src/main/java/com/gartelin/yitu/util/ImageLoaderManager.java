/*
 * Configures the global image loader; calling it again replaces the earlier configuration.
 */
package com.gartelin.yitu.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoaderManager {

    /**
     * 图片缓存在内存和应用缓存目录下的 images 目录中（ImageLoader.getInstance().getDiskCache()
     * 给出该目录，设置页的缓存大小和清除缓存针对它）。
     */
    public static void initImageLoader(Context context) {
        // RGB_565 uses two bytes per pixel instead of four and drops transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // UnlimitedDiskCache never removes files by size, so the images folder only shrinks when
        // it is cleared.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(context.getCacheDir(), "images")))
                .defaultDisplayImageOptions(options)
                .build();
        // A second init is ignored by ImageLoader, so an earlier set-up is dropped first.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }
}

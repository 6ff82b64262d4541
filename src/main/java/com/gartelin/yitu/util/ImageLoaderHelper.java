/*
 * Thin wrappers that forward to the Universal Image Loader singleton, which initImageLoader must
 * have set up first. The helper object keeps no state, so its singleton only saves allocating it.
 * Sizes passed to the ImageView variant become the decode target, while the ImageAware variants
 * take their size from the target.
 */
package com.gartelin.yitu.util;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 在 ImageLoaderManager 配置好的 ImageLoader 上加载图片；options 为 null 时用默认配置。
 */
public class ImageLoaderHelper {

    /** 图片淡入动画用 */
    public static final Interpolator interpolator = new DecelerateInterpolator();

    private static ImageLoaderHelper instance;

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public void displayImage(String url, ImageAware imageAware, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        // Null options fall back to the configuration's defaults, here memory and disk caching
        // with RGB_565.
        getImageLoader().displayImage(url, imageAware, null, listener, progressListener);
    }

    /** 加载到不显示的目标（如 NonViewAware），结果只交给 listener */
    public void loadImage(String url, ImageAware imageAware, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        // Makes the same call as displayImage; only the target decides whether anything is shown.
        displayImage(url, imageAware, listener, progressListener);
    }

    /** 按 width x height 解码后显示到 imageView */
    public void displayImage(ImageView imageView, String url, int width, int height,
            ImageLoadingListener listener, DisplayImageOptions options,
            ImageLoadingProgressListener progressListener) {
        // ImageSize(width, height) sets the decode size, such as a holder's width and height,
        // instead of the view's measured size.
        getImageLoader().displayImage(url, new ImageViewAware(imageView), options,
                new ImageSize(width, height), listener, progressListener);
    }

    /**
     * 列表项的图片 holder：记下解码尺寸和加载监听。
     */
    public static class ImageHolderBase {
        public int width;
        public int height;
        public ImageLoadingListener listener;

        public ImageHolderBase(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

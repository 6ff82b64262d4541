/*
 * Receives the big image for MyTagBigImgActivity. On success it stores the bitmap in the activity,
 * where a later save can reuse it, and shows it. On failure it only shows a network-error toast
 * and leaves bitmap unchanged.
 */
package com.gartelin.yitu.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.gartelin.yitu.R;
import com.gartelin.yitu.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * MyTagBigImgActivity 的大图加载完成：显示它，并留着给下载用。
 */
class ImageLoadListener extends SimpleImageLoadingListener {

    private final MyTagBigImgActivity activity;

    ImageLoadListener(MyTagBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.bitmap = loadedImage;
        activity.imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ToastUtils.show(activity, R.string.toast_net_error);
    }
}

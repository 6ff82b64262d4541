/*
 * Used when a save is asked for before the big image has loaded. A loaded bitmap is stored in the
 * activity and passed straight on to saveBitmap. Failure and cancellation both dismiss the loading
 * dialog, and only failure also shows a network-error toast.
 */
package com.gartelin.yitu.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.gartelin.yitu.R;
import com.gartelin.yitu.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 下载时大图还没有到手：取到后就保存；取不到时关掉等待框并提示。
 */
class SaveImageListener extends SimpleImageLoadingListener {

    private final MyTagBigImgActivity activity;

    SaveImageListener(MyTagBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.bitmap = loadedImage;
        activity.saveBitmap();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.loadingDialog.dismiss();
        ToastUtils.show(activity, R.string.toast_net_error);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        activity.loadingDialog.dismiss();
    }
}

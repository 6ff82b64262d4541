/*
 * Fills SingleImgShareActivity's share pages once its image loads. The bitmap goes to the activity
 * and the share adapter, then the adapter and page indicator refresh. The loading dialog closes on
 * both success and failure.
 */
package com.gartelin.yitu.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.gartelin.yitu.R;
import com.gartelin.yitu.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * SingleImgShareActivity 的图片到手后，分享样式的各页和页面指示器才有内容；
 * 加载结束（成功或失败）时关掉等待框。
 */
class ShareImageListener extends SimpleImageLoadingListener {

    private final SingleImgShareActivity activity;

    ShareImageListener(SingleImgShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.bitmap = loadedImage;
        // The adapter receives the bitmap before notifyDataSetChanged so the rebuilt pages have
        // it. The indicator refreshes after the adapter so it reads the adapter's updated state.
        activity.shareAdapter.setBitmap(loadedImage);
        activity.shareAdapter.notifyDataSetChanged();
        activity.pageIndicator.notifyDataSetChanged();
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.loadingDialog.dismiss();
        ToastUtils.show(activity, R.string.toast_net_error);
    }
}

/*
 * Writes the activity's bitmap through SaveImageHelper on whichever thread runs this runnable. It
 * then posts back to the activity's handler to dismiss the dialog. On success it starts a media
 * scan of the file and shows the download toast; otherwise it shows a save-failed toast.
 */
package com.gartelin.yitu.activity;

import com.gartelin.yitu.R;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.ToastManager;
import com.gartelin.yitu.util.ToastUtils;

/**
 * 在后台线程把 MyTagBigImgActivity 的大图存到下载目录，回到主线程关掉等待框、告知结果，
 * 存好的文件交给媒体扫描。
 */
class SaveResultRunnable implements Runnable {

    private final MyTagBigImgActivity activity;

    SaveResultRunnable(MyTagBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 文件名取图片原地址（不带本机尺寸）的最后一段，去掉尺寸后缀："a.jpg!small" 存为 "a.jpg"
        String url = activity.getIntent().getStringExtra(MyTagBigImgActivity.EXTRA_IMG_URL);
        // With no slash, lastIndexOf gives -1 and the whole string is used. For example,
        // photos/b.jpg!small gives b.jpg, and abc@2x gives abc, which the next step turns into
        // abc.jpg.
        String name = url.substring(url.lastIndexOf("/") + 1).split("[@!]")[0];
        if (!name.contains(".")) {
            name += ".jpg";
        }
        final String path = SaveImageHelper.DOWNLOAD_PATH + "/" + name;
        final boolean saved = SaveImageHelper.saveDataToSd(activity.bitmap, name);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.loadingDialog.dismiss();
                if (saved) {
                    SaveImageHelper.scanFileAsync(activity, path);
                    ToastManager.showDownLoadToast(activity);
                } else {
                    ToastUtils.show(activity, R.string.tag_bigimg_save_failed);
                }
            }
        });
    }
}

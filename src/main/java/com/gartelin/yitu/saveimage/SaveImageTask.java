package com.gartelin.yitu.saveimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.util.ToastManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.concurrent.CountDownLatch;

/**
 * 保存图片异步线程
 *
 */
public class SaveImageTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private String url;
    private TaskPool mTaskPool;
    /**
     * 文件名字
     */
    private String fileName;

    /**
     * 任务是否完成
     */
    private boolean isFinish = false;


    /**
     * Constructor with params.
     *
     * @param context
     *            上下文
     */
    public SaveImageTask(Context context) {
        super();
        this.context = context;
        mTaskPool = TaskPool.getTaskPoolInstance(context);
    }

    /**
     *
     * @return 任务是否完成
     */
    public boolean isFinish() {
        return isFinish;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if ("下载成功".equals(result)) {
            ToastManager.showDownLoadToast(context);
        }

        // Read through isFinish(); it turns true only here, after the background work has
        // returned.
        isFinish = true;

        // 保存成功之后，从任务池中删除此任务。
        mTaskPool.deleteTaskFromPool(url);
        // These three calls hand DOWNLOAD_PATH/fileName, once written, to the system gallery and
        // the media scanner.
        if ("下载成功".equals(result)) {
            SaveImageHelper.insertImageToSystem(context, SaveImageHelper.DOWNLOAD_PATH + "/" + fileName, fileName, null);
            SaveImageHelper.saveImgToGallery(SaveImageHelper.DOWNLOAD_PATH + "/" + fileName, context);
            SaveImageHelper.scanFileAsync(context, SaveImageHelper.DOWNLOAD_PATH + "/" + fileName);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(String... params) {

        url = params[0];

        // fileName是文件的名字
        fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

        // A URL already in the pool keeps its earlier task; this task still goes on to download.
        mTaskPool.addTaskToPool(url, this);
        // The bitmap is written only in onLoadingComplete; failed or cancelled loads leave no
        // file. The loader answers on its own thread, so this one waits for the answer.
        final CountDownLatch loaded = new CountDownLatch(1);
        final boolean[] saved = new boolean[1];
        NetworkAccess.getInstance(context).getImage(url, new ImageLoadingListener() {

            public void onLoadingStarted(String imageUri, View view) {
            }
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loaded.countDown();
            }
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.d("imageUri", "imageUri");
                Logger.d("url", fileName);
                saved[0] = SaveImageHelper.saveDataToSd(loadedImage, fileName);
                loaded.countDown();
            }
            public void onLoadingCancelled(String imageUri, View view) {
                loaded.countDown();
            }
        });
        try {
            loaded.await();
        } catch (InterruptedException e) {
            return "下载失败";
        }
        // Success only once the file is written, so onPostExecute shows the download toast only
        // then.
        return saved[0] ? "下载成功" : "下载失败";
    }
}

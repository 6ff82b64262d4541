/*
 * Downloads one picture by URL into the download folder and tells the user how it went.
 * doInBackground registers the task in TaskPool, starts an uncached load through
 * NetworkAccess.getImage and blocks on a latch until the listener has saved the file or reported
 * failure or cancellation. onPostExecute then shows a toast, marks the task finished, removes its
 * URL from the pool and hands the file path to SaveImageHelper for the gallery and media scanner.
 */
package com.gartelin.onepicture.saveimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.concurrent.CountDownLatch;

public class SaveImageTask extends AsyncTask<String, Integer, String> {

	private String url;
	private String fileName;
	private boolean isFinish = false;
	/** Counted down by the loader's listener once the picture is saved or has failed. */
	private final CountDownLatch loaded = new CountDownLatch(1);
	private boolean isSaved = false;

	private Context context;
	private TaskPool mTaskPool;

	public SaveImageTask(Context c) {
		context = c;
		mTaskPool = TaskPool.getTaskPoolInstance(context);
	}

	/**
	 * True only after onPostExecute has run.
	 */
	public boolean isFinish() {
		return isFinish;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The toast shows only for the success string, which doInBackground returns once the file
		// is written; a failed download shows its own message.
		if("下载成功".equals(result)){
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			View v = LayoutInflater.from(context).inflate(R.layout.download_toast, null);
			v.setLayoutParams(new ViewGroup.LayoutParams((int)context.getResources().getDimension(R.dimen.kaka_175_dip),(int)context.getResources().getDimension(R.dimen.kaka_106_dip)));
			toast.setView(v);
			toast.show();

		}else{
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
		
		// Clearing the URL from the pool lets a later task for the same URL register itself again.
		isFinish = true;
		mTaskPool.deleteTaskFromPool(url);
		SaveImageHelper.insertImageToSystem(context, SaveImageHelper.DOWNLOAD_PATH + "/" + fileName, fileName, null);
		SaveImageHelper.saveImgToGallery(SaveImageHelper.DOWNLOAD_PATH + "/" + fileName , context);
		SaveImageHelper.scanFileAsync(context, SaveImageHelper.DOWNLOAD_PATH + "/" + fileName);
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
		// The file name is everything after the last slash: ".../b123.jpg" gives "b123.jpg".
		this.fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		// If a task for this URL is already pooled, this one is not added and the existing entry
		// stays.
		mTaskPool.addTaskToPool(url, this);
			
				// loadImage returns once the load starts; the file is written later in
				// onLoadingComplete, and this task waits for the listener's answer.
				NetworkAccess.getInstance(context).getImage(url, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Each end state counts the latch down once; onLoadingStarted does not,
						// since the load is still running then.
						loaded.countDown();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Logger.d("imageUri", "imageUri");
						Logger.d("url", fileName);
						isSaved = SaveImageHelper.saveDataToSd(loadedImage, fileName);
						loaded.countDown();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loaded.countDown();
					}
				});
		try {
			// The latch also makes isSaved, set in the listener, visible to this thread after
			// await returns; an interrupt leaves isSaved false unless the save had already
			// finished.
			loaded.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return isSaved ? "下载成功" : "下载失败";
	}

}

/*
 * Shared entry point for network work: one lazily created instance sends signed GET requests and
 * drives the Universal Image Loader for display, background caching and raw loads. getInstance
 * stores the caller's context in a static field on every call, and dataLoad and cacheImage use the
 * context stored last. dataLoad checks connectivity, builds the URL through UrlUtil and hands the
 * response text to a DataCallBack. cacheImage passes loaded bitmaps to SaveBitmapTask, and
 * getImage serves SaveImageTask.
 */
package com.gartelin.onepicture.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.saveimage.BitmapInfo;
import com.gartelin.onepicture.saveimage.SaveBitmapTask;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class NetworkAccess {
	private HttpUtils mHttpUtils;
	private DisplayImageOptions options;
	private static Context context;

	private static NetworkAccess mNetworkAccess = null;

	private NetworkAccess() {
		mHttpUtils = new HttpUtils();
	}

	/**
	 * Creates the instance on the first call; later calls reuse it but replace the stored context.
	 * A null context makes dataLoad report netError, since the connectivity check then fails.
	 */
	public static NetworkAccess getInstance(Context con) {
		if (mNetworkAccess == null) {
			mNetworkAccess = new NetworkAccess();
		}
		context = con;
		return mNetworkAccess;
	}

	/**
	 * Calls at most one callback method: netError at once when offline, otherwise dataCallBack
	 * later from the HTTP callback, with false and a fixed failure message or true and the body
	 * text. An exception while building or sending is only printed, and then no callback runs.
	 */
	public void dataLoad(String a, String c, String jsonData,
			final InterfaceUtil.DataCallBack mDCB) {
		try {
			if (CheckNetWork.checkNetWorkStatus(context)) {
				Logger.d("json", jsonData);
				String opUrl = UrlUtil.getOPUrl(UrlUtil.Url_access, a, c,
						UrlUtil.URL_v, jsonData, context);
				Logger.d("opUrl", opUrl);
				mHttpUtils.send(HttpRequest.HttpMethod.GET, opUrl,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								mDCB.dataCallBack(false,"获取数据失败");

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Logger.d("result", "" + responseInfo.result);
								// Prefixing "" turns a null body into the text "null" rather than
								// passing null.
								mDCB.dataCallBack(true,"" + responseInfo.result);

							}
						});

			} else {
				mDCB.netError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows imgUrl in imgView with a placeholder until it loads, caching in memory and on disk.
	 * The callback's Object is the URI on START, the FailReason on FAIL, the Bitmap on FINISH and
	 * the view on CANCEL; only FINISH passes hasData true.
	 */
	public void imageLoad(final String imgUrl, ImageView imgView,
			final InterfaceUtil.ImgCallBack mICB) {

		BitmapFactory.Options opt = new BitmapFactory.Options();

		// RGB_565 uses two bytes per pixel instead of four, so a 1000x1000 image decodes to about
		// 2 MB rather than 4 MB, and transparency is lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		opt.inInputShareable = true;

		opt.inPurgeable = true;

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(true);
		// Lets the loader downsample by a whole-number factor toward the target size.
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.decodingOptions(opt);
		builder.showImageOnLoading(R.drawable.placeholder);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		DisplayImageOptions options = builder.build();

		ImageLoader
				.getInstance()
				.displayImage(imgUrl, imgView, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								mICB.imgCallBack(false, imageUri,
										InterfaceUtil.ImageStatus.START);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View v, FailReason failReason) {
								Logger.d("onLoadingFailed", failReason
										.getType().toString());
								mICB.imgCallBack(false, failReason,
										InterfaceUtil.ImageStatus.FAIL);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View v, Bitmap loadedImage) {
								mICB.imgCallBack(true, loadedImage,
										InterfaceUtil.ImageStatus.FINISH);

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								mICB.imgCallBack(false, view, InterfaceUtil.ImageStatus.CANCEL);
							}
						},
						new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {
							}
						});

	}
	
	
	/**
	 * Loads detail.url_img without memory or disk caching and, if caching is still on when the
	 * bitmap arrives, saves it through SaveBitmapTask. The flag is checked before starting and
	 * again on completion, so turning it off mid-load drops the result; failures and cancels are
	 * ignored.
	 */
	public void cacheImage(final ColumnItemDetail detail){
		BitmapFactory.Options opt = new BitmapFactory.Options();

		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		opt.inInputShareable = true;

		opt.inPurgeable = true;

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(false);
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.decodingOptions(opt);
		builder.cacheInMemory(false);
		builder.cacheOnDisk(false);
		builder.considerExifParams(false);
		DisplayImageOptions options = builder.build();
		
		if(GarteLinYiTuApp.isCacheing){
			ImageLoader.getInstance().loadImage(detail.url_img, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if(GarteLinYiTuApp.isCacheing) {
						new SaveBitmapTask(context).execute(new BitmapInfo(detail, loadedImage));
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
		
	}
	
	/**
	 * Loads url with the same uncached settings as cacheImage and reports only to the caller's
	 * listener, which must handle every outcome itself.
	 */
	public void getImage(String url,ImageLoadingListener listener){
		BitmapFactory.Options opt = new BitmapFactory.Options();

		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		opt.inInputShareable = true;

		opt.inPurgeable = true;

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(false);
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.decodingOptions(opt);
		builder.cacheInMemory(false);
		builder.cacheOnDisk(false);
		builder.considerExifParams(false);
		DisplayImageOptions options = builder.build();
		
		ImageLoader.getInstance().loadImage(url, options, listener );
	}

}

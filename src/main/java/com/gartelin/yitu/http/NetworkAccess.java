/*
 * Single shared gateway for the app's network work. dataLoad checks connectivity, builds a signed
 * GET URL through UrlUtil and reports the response body or a failure to a DataCallBack. The image
 * methods drive the shared ImageLoader with RGB_565 decoding. imageLoad shows an image in a view
 * with memory and disk caching and forwards each loading stage to an ImgCallBack. getImage and
 * cacheImage load without caching, and cacheImage hands the bitmap to SaveBitmapTask. Every method
 * relies on the static context stored by the latest getInstance call.
 */
package com.gartelin.yitu.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.saveimage.BitmapInfo;
import com.gartelin.yitu.saveimage.SaveBitmapTask;
import com.gartelin.yitu.util.Logger;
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
    /**
     * Shared by all callers and replaced on every getInstance call, so dataLoad and cacheImage use
     * whichever context was passed most recently.
     */
    private static Context context;
    private static NetworkAccess mNetworkAccess = null;

    private DisplayImageOptions options;

    private HttpUtils mHttpUtils = new HttpUtils();

    private NetworkAccess() {

    }

    /**
     * Creates the single instance lazily on first use, but always overwrites the static context,
     * even when the instance already exists.
     */
    public static NetworkAccess getInstance(Context cxt) {
        if (mNetworkAccess == null) {
            mNetworkAccess = new NetworkAccess();
        }
        context = cxt;
        return mNetworkAccess;
    }

    /**
     * @param moduleName 动作
     */
    public void dataLoad(String moduleName, String controllerName, final String data, final InterfaceUtil.DataCallBack mDCB) {
        try {
            // If getInstance was never called, context is null, the check returns false and only
            // netError is invoked.
            if (CheckNetWork.checkNetWorkStatus(context)) {
                Logger.d("json", data);
                // Signs the request with the current time, so each call produces a different URL
                // even for identical data.
                String opUrl = UrlUtil.getOPUrl(UrlUtil.Url_access, moduleName, controllerName, UrlUtil.URL_v, data, context);
                Logger.d("opUrl", opUrl);
                mHttpUtils.send(HttpRequest.HttpMethod.GET, opUrl, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String data) {
                        // The failure path always reports a fixed message string; the
                        // HttpException and error body are not passed on.
                        mDCB.dataCallBack(false, "获取数据失败");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Logger.d("result", "" + responseInfo.result);
                        // Concatenating with an empty string turns a null body into the text
                        // "null" rather than passing null.
                        mDCB.dataCallBack(true, "" + responseInfo.result);
                    }
                });

            } else {
                mDCB.netError();
            }
        } catch (Exception e1) {
            // An exception while building the URL, for example from reading the channel, is only
            // printed, and neither callback method runs.
            e1.printStackTrace();
        }
    }

    public void imageLoad(String imgUrl, final ImageView imgView, final InterfaceUtil.ImgCallBack mICB) {
        // RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT below lets the
        // loader shrink large images by a whole-number factor.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inInputShareable = true;
        opt.inPurgeable = true;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.decodingOptions(opt);
        // The placeholder icon stays in the view until loading completes.
        builder.showImageOnLoading(R.drawable.icon_nopic);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        DisplayImageOptions options = builder.build();
        // Each listener event maps to one ImgCallBack status: START passes the URI, FAIL the
        // FailReason, FINISH the bitmap with success true, CANCEL the view.
        ImageLoader.getInstance().displayImage(imgUrl, imgView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mICB.imgCallBack(imageUri, false, imageUri, InterfaceUtil.ImageStatus.START);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                Logger.d("onLoadingFailed", failReason.getType().toString());
                mICB.imgCallBack(imageUri, false, failReason, InterfaceUtil.ImageStatus.FAIL);
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                mICB.imgCallBack(imageUri, true, loadedImage, InterfaceUtil.ImageStatus.FINISH);


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mICB.imgCallBack(imageUri, false, view, InterfaceUtil.ImageStatus.CANCEL);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                mICB.imgLoading(imageUri, current, total);
            }
        });
    }

    /**
     * Same decoding setup as the other methods, but with memory and disk caching and EXIF handling
     * turned off; returned for callers to use with their own loads.
     */
    public DisplayImageOptions getDefaultOption() {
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
        return builder.build();
    }

    public void cacheImage(final ImageInfo detail) {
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
        // The flag is checked before loading and again on completion, so clearing it while an
        // image is downloading stops the save.
        if (GarteLinYiTuApp.isCacheing)
            ImageLoader.getInstance().loadImage(detail.url_img, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is paired with its ImageInfo so the save task receives both;
                    // failures and cancellations are ignored.
                    if (GarteLinYiTuApp.isCacheing)
                        new SaveBitmapTask(context).execute(new BitmapInfo(detail, loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
    }

    /**
     * 加载图片，结果交给传入的listener
     */
    public void getImage(String url, ImageLoadingListener listener) {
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
        // Loads with no view and no caching; every event goes straight to the caller's listener.
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

}

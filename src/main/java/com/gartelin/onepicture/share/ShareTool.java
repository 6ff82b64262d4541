/*
 * Sets up sharing through the Umeng social SDK and shows a full-screen popup that shares an image,
 * given by URL, to one of four platforms. initShare must run first: it registers the WeChat,
 * WeChat Moments and QQ handlers, sets Sina SSO on the controller, and creates the static post
 * listener that shareImage passes on. showShareUI inflates the share layout, ties each platform
 * button to shareImage with a fixed platform, and shows the popup at the bottom of the activity
 * window. shareImage loads the picture without caching and posts it only after loading completes.
 */
package com.gartelin.onepicture.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gartelin.yitu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ShareTool {

    /**
     * Set by initShare, so initShare must run before any share if this listener is to be passed to
     * postShare.
     */
    private static SocializeListeners.SnsPostListener mShareListener;

    public static void initShare(Context c, UMSocialService mController){
		/*微信*/
        UMWXHandler wxHandler=new UMWXHandler(c, c.getString(R.string.WeiXin_AppID), c.getString(R.string.WeiXin_AppSecret));
        wxHandler.addToSocialSDK();

		/*微信朋友圈*/
        UMWXHandler wxCircleHandler=new UMWXHandler(c, c.getString(R.string.WeiXin_AppID), c.getString(R.string.WeiXin_AppSecret));
        // Only this second handler is switched to Moments; both handlers use the same WeChat app
        // ID and secret.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

		/*QQ*/
        UMQQSsoHandler qqSsoHandler=new UMQQSsoHandler((Activity) c, c.getString(R.string.QQ_AppID), c.getString(R.string.QQ_AppSecret));
        // The QQ handler casts the context to Activity, so initShare throws ClassCastException if
        // it is given any other context.
        qqSsoHandler.addToSocialSDK();

		/*新浪微博*/
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // Both callbacks are empty, so share results are not reported back to the caller.
        mShareListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {

            }

        };

    }
    /**
     * 显示分享布局
     * @param c
     * @param mController
     * @param url
     */
    public static void showShareUI(final Activity c, final UMSocialService mController, final String url){
        View v= LayoutInflater.from(c).inflate(R.layout.share_layout, null);
        // Sized to match the parent in both directions, so the inflated layout, including its
        // shadow backdrop, covers the window.
        final PopupWindow popupWindow=new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Tapping the backdrop or the cancel button closes the popup; the isShowing check skips
        // dismiss when it is already closed.
        v.findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        ImageView share_weixin= (ImageView) v.findViewById(R.id.share_weixin);
        // Platform taps start a share but do not dismiss the popup.
        share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               shareImage(c, url, mController, SHARE_MEDIA.WEIXIN);
            }
        });
        ImageView share_friends= (ImageView) v.findViewById(R.id.share_friends);
        share_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(c, url, mController, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        ImageView share_qq= (ImageView) v.findViewById(R.id.share_qq);
        share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(c, url, mController, SHARE_MEDIA.QQ);
            }
        });
        ImageView share_sina= (ImageView) v.findViewById(R.id.share_sina);
        share_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(c, url, mController, SHARE_MEDIA.SINA);
            }
        });

        // Both flags are set before showAtLocation, because PopupWindow applies them when it is
        // shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(c.getWindow().getDecorView(), Gravity.BOTTOM,0,0);

    }

    public static void shareImage(final Context c, String url, final UMSocialService mController, final SHARE_MEDIA media){

        // Both caches are off, so each share downloads the image again; EXIF orientation is
        // applied so the shared bitmap is upright.
        final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheInMemory(false);
        b.cacheOnDisk(false);
        b.considerExifParams(true);
        DisplayImageOptions options = b.build();
        // Loading is asynchronous: shareImage returns at once, and the post happens later in
        // onLoadingComplete.
        ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded bitmap replaces any media set on the controller by an earlier share
                // before it is posted.
                mController.setShareMedia(new UMImage(c, loadedImage));
                mController.postShare(c, media, mShareListener);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

}

/*
 * Lets the user share one image to four platforms in a styled frame. onCreate builds a pager of
 * share styles, linked to its indicator, and gets the share service. It posts PostInitRunnable and
 * opens a non-cancelable loading dialog. Then it loads the image at EXTRA_IMAGE_URL at screen
 * size, with the result going to ShareImageListener. Each platform button asks
 * ShareUtils.getShareBitmap for a bitmap built from the held bitmap and the pager's current page.
 * When that returns non-null, the button shares it with the extra's URL and title through
 * shareService and shareListener. Results from a platform login screen reach onActivityResult,
 * which forwards them to that platform's SSO handler.
 */
package com.gartelin.yitu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.SingleImgShareAdapter;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.ShareUtils;
import com.gartelin.yitu.view.pagerindicater.ShareImagePageIndicator;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class SingleImgShareActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_IMAGE_TITLE = "image_title";

    private final String TAG = "SingleImgShareActivity";

    private ViewPager viewPager;
    /**
     * Built with null as its second argument; the ViewPager pages through the share styles it
     * provides.
     */
    SingleImgShareAdapter shareAdapter;
    ShareImagePageIndicator pageIndicator;

    protected UMSocialService shareService;
    /**
     * Passed on every share call. Nothing in this file assigns it.
     */
    SocializeListeners.SnsPostListener shareListener;

    Dialog loadingDialog;

    /**
     * The source image for every share button. Only onClick reads it in this file, through
     * getShareBitmap.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_img_share);
        initViews();
        
        loadingDialog = new Dialog(this, R.style.loading_progress);
        loadingDialog.setContentView(R.layout.loading_progressbar);
        // Not cancelable, so the back key can't dismiss it while the image is still loading.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadImage();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog goes with the screen, also while the image still loads.
        loadingDialog.dismiss();
    }

    @Override
    protected boolean needsFullScreen() {
        return true;
    }

    private void loadImage() {
        String imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        NonViewAware imageAware = new NonViewAware(
                new ImageSize(getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels),
                ViewScaleType.CROP);
        ImageLoaderHelper.getInstance().loadImage(imageUrl, imageAware, new ShareImageListener(this), null);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_img_share);
        pageIndicator = (ShareImagePageIndicator) findViewById(R.id.img_share_indicater);
        // The indicator is linked after setAdapter, so it has pages to show.
        shareAdapter = new SingleImgShareAdapter(this, null);
        viewPager.setAdapter(shareAdapter);
        pageIndicator.setViewPager(viewPager);
        
        
        ImageView closeIv = (ImageView) findViewById(R.id.close_share);
        ImageView shareWeixinIv = (ImageView) findViewById(R.id.share_weixin);
        ImageView sharePengyouquanIv = (ImageView) findViewById(R.id.share_pengyouquan);
        ImageView shareQqIv = (ImageView) findViewById(R.id.share_qq);
        ImageView shareSinaIv = (ImageView) findViewById(R.id.share_sina);
        closeIv.setOnClickListener(this);
        shareWeixinIv.setOnClickListener(this);
        sharePengyouquanIv.setOnClickListener(this);
        shareQqIv.setOnClickListener(this);
        shareSinaIv.setOnClickListener(this);
        
        // The same service key as in WebViewActivity, so both screens get their service from the
        // factory under "com.umeng.share".
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Handler.post always enqueues, so this work runs in a later message rather than inside
        // initViews: PostInitRunnable registers the share platforms with shareService.
        GarteLinYiTuApp.appHandler.post(new PostInitRunnable(this));
    }

    @Override
    public void onClick(View v) {
        // All four share branches follow one pattern. Only the platform constant differs: WEIXIN,
        // QQ, SINA or WEIXIN_CIRCLE.
        Bitmap image = null;
        switch (v.getId()) {
            case R.id.share_weixin:
                // getCurrentItem picks the frame style. For example, page 1 asks ShareUtils for
                // the bitmap framed in the second style.
                image = ShareUtils.getShareBitmap(SingleImgShareActivity.this, bitmap,
                        viewPager.getCurrentItem());
                if (image != null) {
                    
                    // Arguments in order: platform, link (the original image URL extra), title
                    // extra, null, the framed image, and the listener.
                    ShareUtils.share(this, shareService,
                            com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
                            getIntent().getStringExtra(EXTRA_IMAGE_URL),
                            getIntent().getStringExtra(EXTRA_IMAGE_TITLE),
                            null, 
                            new UMImage(SingleImgShareActivity.this, image),
                            shareListener);
                } else {
                    // With no bitmap, nothing is shared and the tap leaves only this log line.
                    LogUtils.e(TAG, "onClick share Bitmap is null !");
                }
                break;
            case R.id.share_qq:
                image = ShareUtils.getShareBitmap(SingleImgShareActivity.this, bitmap,
                        viewPager.getCurrentItem());
                if (image != null) {
                    ShareUtils.share(this, shareService,
                            com.umeng.socialize.bean.SHARE_MEDIA.QQ,
                            getIntent().getStringExtra(EXTRA_IMAGE_URL),
                            getIntent().getStringExtra(EXTRA_IMAGE_TITLE),
                            null, 
                            new UMImage(SingleImgShareActivity.this, image),
                            shareListener);
                } else {
                    LogUtils.e(TAG, "onClick share Bitmap is null !");
                }
                break;
            case R.id.share_sina:
                image = ShareUtils.getShareBitmap(SingleImgShareActivity.this, bitmap,
                        viewPager.getCurrentItem());
                if (image != null) {
                    ShareUtils.share(this, shareService,
                            com.umeng.socialize.bean.SHARE_MEDIA.SINA,
                            getIntent().getStringExtra(EXTRA_IMAGE_URL),
                            getIntent().getStringExtra(EXTRA_IMAGE_TITLE),
                            null, 
                            new UMImage(SingleImgShareActivity.this, image),
                            shareListener);
                } else {
                    LogUtils.e(TAG, "onClick share Bitmap is null !");
                }
                break;
            case R.id.close_share:
                onBackPressed();
                break;
            case R.id.share_pengyouquan:
                image = ShareUtils.getShareBitmap(SingleImgShareActivity.this, bitmap,
                        viewPager.getCurrentItem());
                if (image != null) {
                    ShareUtils.share(this, shareService,
                            com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE,
                            getIntent().getStringExtra(EXTRA_IMAGE_URL),
                            getIntent().getStringExtra(EXTRA_IMAGE_TITLE),
                            null, 
                            new UMImage(SingleImgShareActivity.this, image),
                            shareListener);
                } else {
                    LogUtils.e(TAG, "onClick share Bitmap is null !");
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareService is set in initViews during onCreate, so it exists before any activity
        // result can arrive.
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}

/*
 * Shows one image full screen, with a download button. A Drawable handed over through the static
 * sharedDrawable is shown at once and then cleared. The URL's size suffix is then rewritten for
 * this screen and the image is loaded at display size through ImageLoaderHelper, with the result
 * going to ImageLoadListener. Tapping the image closes the screen with a fade-out. Download shows
 * a reusable loading dialog. It then saves the held bitmap through SaveResultRunnable posted to
 * the app handler, or, while bitmap is null, loads the image again with SaveImageListener.
 */
package com.gartelin.yitu.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.gartelin.yitu.util.LogUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

public class MyTagBigImgActivity extends  BaseActivity implements View.OnClickListener{
    ImageView imageView;
    String imageUrl;
    /**
     * Nothing in this file assigns it. When it is non-null, downloadImage saves it straight away
     * instead of loading the image again.
     */
    Bitmap bitmap;
    public static final String TAG = "MyTagBigImgActivity";
    public static final String EXTRA_IMG_URL = "img_url";
    /**
     * Static handoff of the picture to show before the full-size load finishes.
     */
    public static Drawable sharedDrawable;
    
    Handler handler = new Handler();
    Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The translucent navigation flag is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_tag_bigimg);
        initViews();
        if (sharedDrawable != null) {
            imageView.setImageDrawable(sharedDrawable);
            // Cleared after use, so the static field stops referencing the drawable and the next
            // screen doesn't show it again.
            sharedDrawable = null;
        }
        loadImage();
    }
    
    @Override
    protected boolean needsFullScreen() {
        return true;
    }
    
    private void loadImage() {
        // The extra must be present, because lastIndexOf is called on it directly.
        imageUrl = getIntent().getStringExtra(EXTRA_IMG_URL);
        // Replace whatever follows the last '!' with this device's size suffix
        int index = imageUrl.lastIndexOf("!");
        // For example, "a.jpg!small" keeps "a.jpg!" and then gets the screen-size string appended.
        // A URL with no '!' is kept whole, and the size string is appended with no separator.
        imageUrl = imageUrl.substring(0, (index == -1 ? imageUrl.length() : index+1)) + AppUtils.getScreenSize(MyTagBigImgActivity.this);
        LogUtils.d(TAG, "mImgurl = " + imageUrl);
        // NonViewAware has no view, so the display width and height with CROP set the target
        // decode size.
        NonViewAware imageAware = new NonViewAware(new ImageSize(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels),
                ViewScaleType.CROP);
        ImageLoaderHelper.getInstance().loadImage(imageUrl, imageAware, new ImageLoadListener(this), null);
    }
    
    private void initViews() {
        imageView = (ImageView) findViewById(R.id.iv_content);
        imageView.setOnClickListener(this);
        findViewById(R.id.ib_download).setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        // The pending transition is set after super, with no enter animation (0) and the fade-out
        // on exit.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.iv_content:
                onBackPressed();
                break;
            case R.id.ib_download:
                downloadImage();
                break;
            default:
                break;
        }
    }
    
    private void downloadImage() {
        // The dialog is built once on first use and reused, and it is shown only when it isn't
        // already on screen.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(MyTagBigImgActivity.this, R.style.loading_progress);
            loadingDialog.setContentView(R.layout.loading_progressbar_no_title);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (bitmap == null) {
            NonViewAware imageAware = new NonViewAware(new ImageSize(
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels),
                    ViewScaleType.CROP);
            // Reuses the imageUrl already rewritten by loadImage, which onCreate has always run
            // before any click can arrive.
            ImageLoaderHelper.getInstance().loadImage(imageUrl, imageAware, new SaveImageListener(this), null);
        } else {
            saveBitmap();
        }
    }

    /**
     * Saving runs as SaveResultRunnable posted to GarteLinYiTuApp.appHandler, not inline in the
     * click.
     */
    final void saveBitmap() {
        GarteLinYiTuApp.appHandler.post(new SaveResultRunnable(this));
    }
}

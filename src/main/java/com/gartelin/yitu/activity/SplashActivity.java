/*
 * Decides where the app goes after launch. On the first run, which the preference flag defaults
 * to, the guide opens after 1000 ms. Otherwise an optional splash ad is requested and home opens
 * 2000 ms after launch. All delays use the instance handler. jumpRunnable is kept in a field so
 * that clicking the ad's "more" button can cancel the timed jump before going home and opening the
 * ad target. The ad answer only fills the splash image and shows the button while the activity
 * isn't finishing. Back is ignored.
 */
package com.gartelin.yitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.TargetClickHelper;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.bean.IssueAdBean;
import com.gartelin.yitu.bean.RequestBeanAds;
import com.gartelin.yitu.bean.TargetParasBean;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：启动页
 */
public class SplashActivity extends BaseActivity {
    
    /**
     * 是否已经显示过新手引导页
     */
    public static final String PREF_GUIDE_PAGE = "guide_page";
    
    Handler handler = new Handler();
    private final int SPLASH_DELAY_MS = 2000;
    private final int GUIDE_DELAY_MS = 1000;
    private final int JUMP_DELAY_MS = 2000;
    
    long startTime;
    
    /**
     * Kept so AdClickListener can remove this exact instance from the handler.
     */
    Runnable jumpRunnable;
    
    ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.image);
        
        jumpRunnable = new JumpRunnable(this);
        startTime = SystemClock.uptimeMillis();

        // Show the guide page on first run, else check for an ad and jump later.
        if (getSharedPreferences(PREF_GUIDE_PAGE, MODE_PRIVATE).getBoolean(
                AppUtils.getGuideKey(this), true)) {
            // The guide branch makes no ad request and never posts jumpRunnable.
            handler.postDelayed(new DelayedGuideRunnable(this), GUIDE_DELAY_MS);
        } else {
            checkAdvertisement();
            // The ad request and this 2000 ms jump run side by side. An ad answer that arrives
            // after the jump is ignored, because the activity is already finishing.
            handler.postDelayed(jumpRunnable, JUMP_DELAY_MS);
        }
    }

    private void checkAdvertisement() {
        // Both network availability and the global showAds flag must hold before a request goes
        // out.
        if (AdManager.isNetworkAvailable(this) && GarteLinYiTuApp.showAds) {
            requestAds();
        }
    }

    @Override
    protected boolean needsFullScreen() {
        return true;
    }

    /**
     * 显示查看更多的按钮
     * 
     * @param adBean
     *            广告Bean，用来获取button的文字，点击后的响应内容
     */
    private void showAdButton(IssueAdBean adBean) {
        // A target_type of 0 means the ad has no target, so the button stays hidden.
        if (adBean.getTarget_type() != 0) {
            Button adButton = (Button) findViewById(R.id.bt_more);
            adButton.setVisibility(View.VISIBLE);
            // The button fades in from alpha 0 to 1 over 600 ms.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(600);
            adButton.startAnimation(animation);
            // The activity is passed twice: once to cancel the jump and go home, once as the
            // context that opens the target.
            AdClickListener listener = new AdClickListener(this, this,
                    adBean.getTarget_type(), adBean.getTarget_paras());
            adButton.setText(adBean.getIs_more_text());
            adButton.setOnClickListener(listener);
        }
    }


    /**
     * Jump to home page and finish this activity.
     */
    final void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing before the transition call removes the splash from the back stack. Both
        // directions use the right-to-left animations.
        finish();
        overridePendingTransition(R.anim.activity_in_right2left,
                R.anim.activity_out_right2left);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the splash screen.
    }

    /**
     * Asks for a "screen" ad sized for this device. The request bean is serialized to JSON, folded
     * into the ads URL, and the answer goes to AdResponseListener.
     */
    private void requestAds() {
        RequestBeanAds requestBean = new RequestBeanAds();
        requestBean.setPos("screen");
        requestBean.setSize(AppUtils.getScreenSize(this));
        requestBean.setOs(AppConstants.OS_TYPE);

        String json = JsonUtils.toJson(requestBean);
        String requestUrl = UrlBuilder.getAdsUrl(getApplicationContext(), json);
        AdManager.request(requestUrl, new AdResponseListener(this));
    }

    /**
     * Goes to the home page, 2000 ms after launch.
     */
    static class JumpRunnable implements Runnable {
        /**
         * Holds the activity until the handler runs the task or it is removed with
         * removeCallbacks.
         */
        private final SplashActivity activity;

        JumpRunnable(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.goToHome();
        }
    }

    /**
     * First run: opens the guide and closes the splash.
     */
    static class DelayedGuideRunnable implements Runnable {
        private final SplashActivity activity;

        DelayedGuideRunnable(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The guide replaces the splash: it is started, then the splash is finished with the
            // same right-to-left transition as goToHome.
            activity.startActivity(new Intent(activity, GuideActivity.class));
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_in_right2left,
                    R.anim.activity_out_right2left);
        }
    }

    /**
     * The "more" button: the pending jump is dropped, home opens at once and the ad's target
     * opens on top of it.
     */
    static class AdClickListener implements View.OnClickListener {
        private final SplashActivity activity;
        private final Context context;
        private final int targetType;
        private final TargetParasBean targetParas;

        AdClickListener(SplashActivity activity, Context context, int targetType, TargetParasBean targetParas) {
            this.activity = activity;
            this.context = context;
            this.targetType = targetType;
            this.targetParas = targetParas;
        }

        @Override
        public void onClick(View v) {
            // Without this removal the timed jump would still fire later and call goToHome a
            // second time.
            activity.handler.removeCallbacks(activity.jumpRunnable);
            activity.goToHome();
            TargetClickHelper.openTarget(context, targetType, targetParas);
        }
    }

    /**
     * Splash ad answer {"code":0,"data":{"list":[IssueAdBean...]}}. The first ad's picture fills
     * the splash and its button shows by target_type, unless the splash has already gone.
     */
    static class AdResponseListener implements HttpResponseCallback {
        private final SplashActivity activity;

        AdResponseListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            JSONArray list = JsonUtils.getDataList(response);
            // isFinishing covers the case where the jump or the guide has already left the splash.
            // A null or empty list means there is no ad, and the splash stays as it is.
            if (activity.isFinishing() || list == null || list.length() == 0) {
                return;
            }
            // Only the first list entry is used; the others are ignored.
            IssueAdBean adBean = GsonUtils.json2bean(list.optJSONObject(0).toString(), IssueAdBean.class);
            // The image is shown only when image_url is present, but the button check runs either
            // way.
            if (adBean.getImage_url() != null) {
                ImageLoader.getInstance().displayImage(adBean.getImage_url(), activity.splashImage);
            }
            activity.showAdButton(adBean);
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            // Without an ad the jump to home still comes 2000 ms after launch.
        }
    }
}

/*
 * An in-app browser that opens EXTRA_WEB_URL in a WebView with JavaScript, DOM storage, a cache
 * and geolocation enabled. A loading dialog opens in onCreate, and the WebViewClient dismisses it
 * when a page finishes or fails. The chrome client drives the progress bar and the title. The
 * "more" popup offers refresh, copy link and open in an external browser; its exit animation
 * dismisses it once finished. Share buttons in the ShareUtils popup send clicks back to onClick.
 * shareService and shareListener stay null until LoadUrlRunnable, posted to
 * GarteLinYiTuApp.appHandler, assigns them. Back steps through web history before leaving.
 */
package com.gartelin.yitu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.share.ShareTool;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.CacheDirUtils;
import com.gartelin.yitu.util.ShareUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_WEB_URL = "web_url"; 
    TextView titleView;
    WebView webView;
    ProgressBar progressBar;
    private RelativeLayout rootLayout;
    PopupWindow morePopup;
    PopupWindow sharePopup;
    /**
     * The URL from the extra as it was opened. Share links use it, while copy link and open in
     * browser use webView.getUrl(), the page shown now.
     */
    String url;
    
    UMSocialService shareService;
    SocializeListeners.SnsPostListener shareListener;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        
        loadingDialog = new Dialog(this, R.style.loading_progress);
        loadingDialog.setContentView(R.layout.loading_progressbar);
        // WebViewClientImpl dismisses it when a page finishes or an error arrives.
        loadingDialog.show();
        
        initViews();
        // Runs after initViews, so the WebView already has its clients and settings when loading
        // starts.
        loadUrl();
    }
    
    
    private void loadUrl() {
        url = getIntent().getStringExtra(EXTRA_WEB_URL);
        webView.loadUrl(url);
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        ImageView more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);
        ImageView share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        
        rootLayout = (RelativeLayout) findViewById(R.id.rl_content);
        webView = (WebView) findViewById(R.id.webView);
        initWebSettings();
        
        // Share setup is posted, so it runs in a later message on the app handler and not inside
        // initViews.
        GarteLinYiTuApp.appHandler.post(new LoadUrlRunnable(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts open new windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webSettings.setAppCacheEnabled(true);
        // The app cache and the web database (below) share one directory from CacheDirUtils.
        webSettings.setAppCachePath(CacheDirUtils.getWebViewCacheDir(getApplicationContext()).getAbsolutePath());
        
        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB cap for the app cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);

        // 是否允许webview访问资源，打开
        webView.getSettings().setAllowFileAccess(true);

        // 开启localStorage
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(CacheDirUtils.getWebViewCacheDir(getApplicationContext()).getAbsolutePath());

        // Pages get a wide viewport, so a viewport meta tag can set the layout width.
        webView.getSettings().setUseWideViewPort(true);
        // geolocation
        webView.getSettings().setGeolocationEnabled(true);
        // Downloads started by a page go to WebDownloadListener.
        webView.setDownloadListener(new WebDownloadListener(this));
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.share_weixin:
                // The four share cases differ only in platform. Each sends the original url, the
                // page title followed by a space as both title and text, and the app icon as the
                // image.
                ShareUtils.share(WebViewActivity.this, shareService,
                        com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, url,
                        titleView.getText().toString() + " ",
                        titleView.getText().toString() + " ", 
                        new UMImage(WebViewActivity.this, R.drawable.icon),
                        shareListener);
                break;
            case R.id.share_friends:
                ShareUtils.share(WebViewActivity.this, shareService,
                        com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE, url,
                        titleView.getText().toString() + " ",
                        titleView.getText().toString() + " ", 
                        new UMImage(WebViewActivity.this, R.drawable.icon),
                        shareListener);
                break;
            case R.id.share_qq:
                ShareUtils.share(WebViewActivity.this, shareService,
                        com.umeng.socialize.bean.SHARE_MEDIA.QQ, url,
                        titleView.getText().toString() + " ",
                        titleView.getText().toString() + " ", 
                        new UMImage(WebViewActivity.this, R.drawable.icon),
                        shareListener);
                break;
            case R.id.share_sina:
                ShareUtils.share(WebViewActivity.this, shareService,
                        com.umeng.socialize.bean.SHARE_MEDIA.SINA, url,
                        titleView.getText().toString() + " ",
                        titleView.getText().toString() + " ", 
                        new UMImage(WebViewActivity.this, R.drawable.icon),
                        shareListener);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.more:
                // The popup is built on first tap and reused. shadowView and moreLayout are
                // assigned there too, so the animations below depend on it.
                if (morePopup == null) {
                    initMorePopup();
                }
                if (!morePopup.isShowing()) {
                    // Animation style 0 turns off window animations, so these two view animations
                    // are the only entrance effect.
                    morePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    shadowView.startAnimation(AnimationUtils.loadAnimation(
                            WebViewActivity.this, R.anim.popupwindow_bg_in));
                    moreLayout.startAnimation(AnimationUtils.loadAnimation(
                                    WebViewActivity.this, R.anim.share_popupwindow_bottom_in));
                }
                break;
            case R.id.share:
                // ShareUtils returns the popup so the next tap reuses it. This activity is passed
                // as both arguments after the popup.
                sharePopup = ShareUtils.showSharePopup(sharePopup, this, this, true);
                break;
            case R.id.shadow:
                // The shadow and cancel taps close both popups. Each dismiss call checks its own
                // popup's state.
                dismissMorePopup();
                ShareUtils.dismissSharePopup(sharePopup, this);
                break;
            case R.id.cancel:
                dismissMorePopup();
                ShareUtils.dismissSharePopup(sharePopup, this);
                break;
            case R.id.refresh:
                webView.reload();
                // The page reloads first, and then the popup's exit animation starts.
                dismissMorePopup();
                break;
            case R.id.copy_link:
                 // Uses the android.text ClipboardManager, whose setText copies the current page
                 // URL as plain text.
                 ClipboardManager cmb = (ClipboardManager)
                         getSystemService(Context.CLIPBOARD_SERVICE);
                 cmb.setText(webView.getUrl());
                 ToastUtils.show(this, R.string.toast_copy_link);
                 dismissMorePopup();
                 break;
            case R.id.open_with_browser:
                Intent intent = new Intent();        
                intent.setAction(Intent.ACTION_VIEW);
                // Hands the current page URL, not the original extra, to whichever app handles
                // ACTION_VIEW.
                Uri content_url = Uri.parse(webView.getUrl()); 
                intent.setData(content_url);
                startActivity(intent);
                dismissMorePopup();
                break;
            default:
                break;
        }
    }
    
    private View shadowView;
    private View moreLayout;
    
    private void initMorePopup() {
        View moreView = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.popup_webview_more, null);
        morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events while it is showing.
        morePopup.setFocusable(true);
        morePopup.setAnimationStyle(0);
        shadowView = moreView.findViewById(R.id.shadow);
        moreLayout = moreView.findViewById(R.id.more_layout);
        
        shadowView.setOnClickListener(this);
        moreView.findViewById(R.id.cancel).setOnClickListener(this);
        moreView.findViewById(R.id.refresh).setOnClickListener(this);
        moreView.findViewById(R.id.copy_link).setOnClickListener(this);
        moreView.findViewById(R.id.open_with_browser).setOnClickListener(this);
    }
    
    /**
     * This only starts the exit animations. The popup is actually dismissed in
     * MoreAnimationListener when the shadow's animation ends. It does nothing if the popup is
     * missing or already hidden.
     */
    private void dismissMorePopup() {
        if (morePopup != null && morePopup.isShowing()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.popupwindow_bg_out);
            animation.setAnimationListener(new MoreAnimationListener(this));
            shadowView.startAnimation(animation);
            moreLayout.startAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.share_popupwindow_bottom_out));
        }
    }
    
    @Override
    public void onBackPressed() {
        // WebView history is used up first. The activity closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This relies on LoadUrlRunnable having already assigned shareService.
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 后台线程上准备分享服务；分享完成后收起分享弹窗
     */
    static class LoadUrlRunnable implements Runnable {
        private final WebViewActivity activity;

        LoadUrlRunnable(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The service is fully set up by ShareTool.initShare before it is published to the
            // activity at the end of run.
            UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
            ShareTool.initShare(activity, service);
            activity.shareListener = new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    // The share popup closes after any share completes, whatever the eCode.
                    ShareUtils.dismissSharePopup(activity.sharePopup, activity);
                }
            };
            activity.shareService = service;
        }
    }

    /**
     * 页面开始加载时显示进度条，加载完收起 loading 和进度条；出错时提示
     */
    static class WebViewClientImpl extends WebViewClient {
        private final WebViewActivity activity;

        WebViewClientImpl(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every page finish. Later calls find the dialog already dismissed and change
            // nothing.
            activity.loadingDialog.dismiss();
            activity.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // An error dismisses the loading dialog the same way and shows the network error
            // toast.
            activity.loadingDialog.dismiss();
            ToastUtils.show(activity, R.string.toast_net_error);
        }
    }

    /**
     * 加载进度和页面标题
     */
    static class WebChromeClientImpl extends WebChromeClient {
        private final WebViewActivity activity;

        WebChromeClientImpl(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and feeds the horizontal bar directly.
            activity.progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // This title is also the text that the share buttons send.
            activity.titleView.setText(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // 页面已打开定位（setGeolocationEnabled），这里允许，不记住
            callback.invoke(origin, true, false);
        }
    }

    /**
     * 页面里的下载交给浏览器
     */
    static class WebDownloadListener implements DownloadListener {
        private final WebViewActivity activity;

        WebDownloadListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Only the URL is used. The user agent, content disposition, MIME type and length are
            // ignored.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * "更多"弹窗的退出动画结束后关闭它
     */
    static class MoreAnimationListener implements Animation.AnimationListener {
        private final WebViewActivity activity;

        MoreAnimationListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Checked because the popup may already have been closed before the animation ended.
            if (activity.morePopup.isShowing()) {
                activity.morePopup.dismiss();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}

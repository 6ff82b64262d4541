/*
 * Shows one issue's images in a swipeable pager, with a description, top and bottom bars, favorite
 * and subscribe toggles, a share popup, image download and a last page of recommended issues.
 * onCreate shows the loading dialog and wires the views, then loadData requests the detail;
 * IssueDetailCallback fills images and either requests ads (AdsCallback) or calls showIssue
 * directly, and showIssue schedules the recommendation request 500 ms later. The loading dialog
 * stays up through that chain until RecommendCallback or NetErrorRunnable dismisses it. The static
 * nested runnables and callbacks hold the activity and read or write its package-level fields.
 * Database work is posted to GarteLinYiTuApp.handler, which hands view changes back through
 * GarteLinYiTuApp.mainHandler.
 */
package com.gartelin.yitu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.IssueActivityAdapter;
import com.gartelin.yitu.adapter.TargetClickHelper;
import com.gartelin.yitu.bean.IssueAdBean;
import com.gartelin.yitu.bean.IssueBean;
import com.gartelin.yitu.bean.IssueImageBean;
import com.gartelin.yitu.bean.IssueImageListWrapperBean;
import com.gartelin.yitu.bean.MyFavoriteBean;
import com.gartelin.yitu.bean.MySubscribeBean;
import com.gartelin.yitu.bean.RequestBeanAds;
import com.gartelin.yitu.bean.RequestBeanIssueDetail;
import com.gartelin.yitu.bean.RequestBeanRecommend;
import com.gartelin.yitu.db.DatabaseHelper;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.share.ShareTool;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.gartelin.yitu.util.ImageViewUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.ShareUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.view.ExtraPageViewPager;
import com.gartelin.yitu.view.pagerindicater.UnderlinePageIndicator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 内容阅读页面
 *
 */
public class IssueActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ExtraPageViewPager.ScrollListener{

    public final static String TAG = "IssueActivity";

    /** 还可以缓存当前页面左右两侧的几张图片  */
    public final static int OFFSCREEN_PAGE_LIMIT = 2;

    /** ViewPager 和 拉大图片 ViewPager */
    ViewPager viewPager;
    /**
     * Hosts the extra last page; it reports scroll progress to onScrollProgress, and
     * isExtraPageShown gates the full-screen toggle and the back key.
     */
    ExtraPageViewPager extraPageViewPager;

    /**
     * Intent extra holding the issue id sent with the detail, ads and recommendation requests; it
     * is also the key for favorites, and RecommendItemClickRunnable sets it when opening another
     * issue.
     */
    public final static String ISSUE_ID_KEY = "issueId";
    String issueId;
    /**
     * Intent extra for the first page to show; showIssue resets a value beyond the image count to
     * 0.
     */
    public final static String INIT_INDEX_KEY = "initIndex";
    /**
     * Saved-state key; the value written in onSaveInstanceState replaces the intent's index when
     * the activity is re-created.
     */
    public final static String KEY_INDEX = "key_index";

    /**
     * Built over the same images and ads lists that the callbacks refill, so clearing and adding
     * to those lists followed by notifyDataSetChanged is how new data reaches the pages.
     */
    private IssueActivityAdapter adapter;
    /** 当前处于第几页 */
    private int initIndex = 0;

    /**
     * Created while the activity is constructed on the main thread, so its delayed posts run on
     * the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Intent extra with a description shown before the detail arrives; null or empty becomes "".
     */
    public final static String IMG_DESC_KEY = "img_desc";

    /** 顶部布局和底部布局 */
    private RelativeLayout bottomLayout, topLayout;
    /** 图片描述内容 */
    TextView descriptionView;
    /** 页面指示器 */
    private UnderlinePageIndicator pageIndicator;

    /** 是否处于全屏状态 */
    private boolean isFullScreen = false;

    /** 收藏按钮 */
    TextView favoriteView;
    /**
     * Either loaded by SyncFavoriteTask or built on the first favorite click; SaveFavoriteTask
     * reads it later, when it runs on the handler's thread.
     */
    MyFavoriteBean favoriteBean;
    /** 订阅按钮 */
    ImageButton subscribeButton;
    /**
     * Stays null until CheckSubscribeTask finds a stored record or processSubscribe builds one;
     * DeleteSubscribeTask takes its target type and params.
     */
    MySubscribeBean subscribeBean;

    /** 分享服务 */
    UMSocialService shareService;
    /**
     * Set together with shareService by IssueInitTask; both are null until that task has run.
     */
    SocializeListeners.SnsPostListener shareListener;

    /** 下载图片 */
    Dialog downloadDialog;

    /** Loading */
    Dialog loadingDialog;
    /** net error */
    View netErrorLayout;

    /** 分享 */
    PopupWindow sharePopup;
    /**
     * Dim backdrop of the share popup; tapping it closes the popup like cancel.
     */
    private View shadowView;
    /**
     * Panel offering to share the current image or the whole issue; shareContent is the panel of
     * share platforms.
     */
    View choiceContent;
    View shareContent;
    /**
     * Loaded once in initSharePopup and restarted on each show.
     */
    private Animation popupBgInAnimation;
    Animation shareBottomInAnimation;

    /** 大图全部数据 */
    IssueImageListWrapperBean issueImageListWrapper;
    /** 全部图片 */
    ArrayList<IssueImageBean> images = new ArrayList<IssueImageBean>();
    /** 全部广告 */
    ArrayList<IssueAdBean> ads = new ArrayList<IssueAdBean>();

    /** 最后一页 */
    View lastItemOne, lastItemTwo;
    /**
     * Eight tiles in two rows of four; index i here matches index i of recommendTitles and item i
     * of the recommendation list.
     */
    ArrayList<ImageView> recommendImages;
    ArrayList<TextView> recommendTitles;
    TextView lastPageFavorite, lastPageSubscribe;
    /**
     * Hidden while a recommendation request is pending; RecommendCallback shows it again on
     * success or failure.
     */
    Button moreButton;


    @Override
    public void onCreate(Bundle bundle) {
        // With these flags the layout extends under the status bar and past the screen edges,
        // which goes with needsFullScreen returning true.
        super.onCreate(bundle);
        Window window = getWindow();
        // With these flags the layout extends under the status bar and past the screen edges,
        // which goes with needsFullScreen returning true.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_issue);
        // Shown before anything loads; it is dismissed by RecommendCallback after the issue is
        // displayed, or by NetErrorRunnable.
        showLoading();
        initViews();
        // The page saved before a re-creation wins over the intent's index read in initViews.
        if (bundle != null) {
            initIndex = bundle.getInt(KEY_INDEX, 0);
        }
        // Runs after initViews because the request needs issueId, which initViews reads from the
        // intent.
        loadData();
    }

    @Override
    protected boolean needsFullScreen() {
        return true;
    }

    private void loadData() {
        if (!AdManager.isNetworkAvailable(getApplicationContext())) {
            // With no network, the error page appears after 500 ms instead of a request being
            // sent; the retry button there calls loadData again.
            netErrorLayout.postDelayed(new NetErrorRunnable(this), 500);
        } else {
            // Request fields are the issue id and the screen size, serialized to JSON and built
            // into the detail URL.
            RequestBeanIssueDetail requestBean = new RequestBeanIssueDetail();
            requestBean.setIssue_id(issueId);
            requestBean.setSize(AppUtils.getScreenSize(this));

            String url = UrlBuilder.getIssueDetailUrl(IssueActivity.this, JsonUtils.toJson(requestBean));
            LogUtils.d(TAG, "loadData url = " + url);
            AdManager.request(url, new IssueDetailCallback(this));
        }

    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Created on first use and reused afterwards, so the retry and "more" paths show the same
     * dialog.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_progress);
            loadingDialog.setContentView(R.layout.loading_progressbar);
        }
        loadingDialog.show();
    }

    /** 请求详情页广告 */
    protected void requestAds() {
        // Ads for the detail position are asked for with the issue id, screen size and OS;
        // AdsCallback shows the issue whether or not this succeeds.
        RequestBeanAds requestBean = new RequestBeanAds();
        requestBean.setPos("detail");
        requestBean.setSize(AppUtils.getScreenSize(this));
        requestBean.setIssueId(issueId);
        requestBean.setOs(AppConstants.OS);

        String url = UrlBuilder.getAdsUrl(getApplicationContext(), JsonUtils.toJson(requestBean));
        LogUtils.d(TAG, "requestAds url = " + url);
        AdManager.request(url, new AdsCallback(this));
    }

    /**
     * Runs once the detail, and the ads if enabled, have arrived; images is never empty here
     * because IssueDetailCallback returns early on an empty list.
     */
    protected void showIssue() {
        // Guards a stale intent or saved index: with three images and initIndex 5, the pager
        // starts at 0.
        if (initIndex >= images.size()) {
            initIndex = 0;
        }

        // Restores the bars that onScrollProgress may have hidden, unless the user chose full
        // screen.
        if (topLayout.getVisibility() != View.VISIBLE && !isFullScreen) {
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
        // The lists were refilled in place, so the adapter is notified before being attached and
        // centered on initIndex.
        adapter.notifyDataSetChanged();
        adapter.setCenterIndex(initIndex);
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(initIndex);
        // The extra pager gets the same start index as the pager and indicator so their positions
        // line up.
        extraPageViewPager.setInitIndex(initIndex);
        descriptionView.setText(images.get(initIndex).getContent());
        // Needs issueImageListWrapper for the magazine id, which IssueDetailCallback sets before
        // calling here.
        checkSubscribe();

        // The recommendation request for the last page is delayed 500 ms after the issue appears;
        // its response also dismisses the loading dialog.
        handler.postDelayed(new IssueShownRunnable(this), 500);
    }

    private void initViews() {

        extraPageViewPager = (ExtraPageViewPager) findViewById(R.id.extraPageViewpager);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        // Intent index; onCreate overrides it with the saved state when re-created.
        initIndex = getIntent().getIntExtra(INIT_INDEX_KEY, 0);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_issue_bottom);

        descriptionView = (TextView) findViewById(R.id.tv_description);
        String description = getIntent().getStringExtra(IMG_DESC_KEY);
        // A missing or empty extra leaves the view blank until the first image's text arrives.
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        descriptionView.setText(description);
        // Lets long descriptions scroll inside the TextView; onPageSelected scrolls back to the
        // top on each new image.
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        pageIndicator = (UnderlinePageIndicator) findViewById(R.id.ulpi_issue_indicator);

        favoriteView = (TextView) findViewById(R.id.tv_favorite);
        favoriteView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_share)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_download)).setOnClickListener(this);

        subscribeButton = (ImageButton) findViewById(R.id.ib_subscribe);
        subscribeButton.setOnClickListener(this);

        topLayout = (RelativeLayout) findViewById(R.id.rl_issue_top);
        ((ImageView) findViewById(R.id.iv_issue_back_button)).setOnClickListener(this);

        netErrorLayout = findViewById(R.id.net_error_layout);
        netErrorLayout.findViewById(R.id.iv_net_error).setOnClickListener(this);

        // The last page view sits inside this layout; its buttons share the same onClick handler.
        initLastPageViews(findViewById(R.id.extra_page));

        adapter = new IssueActivityAdapter(IssueActivity.this, getSupportFragmentManager(),
                images, ads);

        // Builds the share popup 500 ms after setup, unless a share click has already built it.
        handler.postDelayed(new InitViewsRunnable(this), 500);

        // Page changes are received through the indicator, not set on the pager directly.
        pageIndicator.setOnPageChangeListener(this);

        // Must be read before the favorite sync and the detail request, which both use it.
        issueId = getIntent().getStringExtra(ISSUE_ID_KEY);

        /**
         * 第一次加载的时候 同步状态
         */
        syncFavoriteStatus();

        // Share service setup is posted to the app handler; shareService and shareListener stay
        // null until it has run.
        GarteLinYiTuApp.handler.post(new IssueInitTask(this));
    }

    private void initLastPageViews(View lastPage) {
        lastPage.findViewById(R.id.iv_magazine_last_item_close).setOnClickListener(this);
        lastPage.findViewById(R.id.tv_magazine_last_item_share).setOnClickListener(this);
        // Scroll progress of the extra page drives the bar fading in onScrollProgress.
        extraPageViewPager.setScrollListener(this);

        // The last page repeats the favorite and subscribe toggles; both pairs of buttons are kept
        // in the same selected state.
        lastPageFavorite = (TextView) lastPage.findViewById(R.id.tv_magazine_last_item_farorite);
        lastPageFavorite.setOnClickListener(this);
        lastPageSubscribe = (TextView) lastPage.findViewById(R.id.tv_magazine_last_item_subscribe);
        lastPageSubscribe.setOnClickListener(this);

        recommendImages = new ArrayList<ImageView>();
        recommendTitles = new ArrayList<TextView>();
        lastItemOne = lastPage.findViewById(R.id.ivbar_magazine_last_item_1);
        lastItemTwo = lastPage.findViewById(R.id.ivbar_magazine_last_item_2);
        moreButton = (Button) lastPage.findViewById(R.id.bt_more);
        moreButton.setOnClickListener(this);
        // Tile order is row one image1 to image4, then row two image1 to image4; titles are added
        // in the same order below.
        recommendImages.add((ImageView) lastItemOne.findViewById(R.id.image1).findViewById(R.id.image));
        recommendImages.add((ImageView) lastItemOne.findViewById(R.id.image2).findViewById(R.id.image));
        recommendImages.add((ImageView) lastItemOne.findViewById(R.id.image3).findViewById(R.id.image));
        recommendImages.add((ImageView) lastItemOne.findViewById(R.id.image4).findViewById(R.id.image));
        recommendImages.add((ImageView) lastItemTwo.findViewById(R.id.image1).findViewById(R.id.image));
        recommendImages.add((ImageView) lastItemTwo.findViewById(R.id.image2).findViewById(R.id.image));
        recommendImages.add((ImageView) lastItemTwo.findViewById(R.id.image3).findViewById(R.id.image));
        recommendImages.add((ImageView) lastItemTwo.findViewById(R.id.image4).findViewById(R.id.image));
        recommendTitles.add((TextView) lastItemOne.findViewById(R.id.image1).findViewById(R.id.title));
        recommendTitles.add((TextView) lastItemOne.findViewById(R.id.image2).findViewById(R.id.title));
        recommendTitles.add((TextView) lastItemOne.findViewById(R.id.image3).findViewById(R.id.title));
        recommendTitles.add((TextView) lastItemOne.findViewById(R.id.image4).findViewById(R.id.title));
        recommendTitles.add((TextView) lastItemTwo.findViewById(R.id.image1).findViewById(R.id.title));
        recommendTitles.add((TextView) lastItemTwo.findViewById(R.id.image2).findViewById(R.id.title));
        recommendTitles.add((TextView) lastItemTwo.findViewById(R.id.image3).findViewById(R.id.title));
        recommendTitles.add((TextView) lastItemTwo.findViewById(R.id.image4).findViewById(R.id.title));
    }

    /**
     * Forwards the bitmap to the extra pager; nothing happens if the pager is not yet set.
     */
    public void setLastPageBackground(Bitmap bitmap) {
        if (extraPageViewPager != null) {
            extraPageViewPager.setLastPageBgBitmap(bitmap);
        }
    }

    /**
     * 请求推荐内容
     */
    final void initLastPage(){
        // Asks for eight issues, one per tile on the last page, with the current issue id and
        // screen size.
        RequestBeanRecommend requestBean = new RequestBeanRecommend();
        requestBean.setCount(8);
        requestBean.setSize(AppUtils.getScreenSize(this));
        requestBean.setIssueId(issueId);
        String url = UrlBuilder.getRecommendUrl(getApplicationContext(), JsonUtils.toJson(requestBean));
        LogUtils.d(TAG, "initLastPage url = " + url);
        AdManager.request(url, new RecommendCallback(this));
    }

    /**
     * 界面进入全屏
     */
    private void enterFullScreen() {
        // INVISIBLE rather than GONE keeps the bars' space, so the pager layout does not shift;
        // FLAG_FULLSCREEN hides the status bar.
        isFullScreen = true;
        bottomLayout.setVisibility(View.INVISIBLE);
        topLayout.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * 界面退出全屏
     */
    private void exitFullScreen() {
        isFullScreen = false;
        // The bottom bar stays hidden only on the first ad page when ads exist: with 3 images and
        // 1 ad, current item 3 keeps it hidden, while item 2 restores it.
        if (viewPager.getCurrentItem() != images.size() || ads.size() == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Alpha is reset because onPageScrolled and onScrollProgress may have left the bars
            // partly faded.
            bottomLayout.setAlpha(1);
        }
        topLayout.setVisibility(View.VISIBLE);
        // The top bar is always restored, whatever page is current.
        topLayout.setAlpha(1);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only FLAG_FULLSCREEN and keeps the other window flags set in onCreate.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }


    /**
     * Required by the listener interface; scroll state is not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // In full screen the bars stay hidden, so no fading is applied.
        if (isFullScreen) {
            return;
        }

        /**
         * 处于广告界面且有广告时
         */
        if (ads.size() > 0) {

            // Swiping from the last image toward the first ad fades the bottom bar by the swipe
            // offset: offset 0.25 gives alpha 0.75, offset 1 gives 0.
            if (position == images.size() - 1) {

                /**
                 * 从图片切换到广告的时候底部布局的渐隐操作
                 */
                float alpha = 1 - positionOffset;

                if (bottomLayout.getVisibility() == View.INVISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }

                /**
                 * 设定透明度
                 */
                bottomLayout.setAlpha(alpha);

            } else if (position >= images.size() && position != 0){

                /**
                 * 在广告界面
                 */
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Ad pages have no image text, so the description and initIndex keep the last image's
        // values.
        if (position >= images.size()) {
            return;
        }
        initIndex = position;
        descriptionView.setText(images.get(position).getContent());
        // Resets a description scrolled on the previous page.
        descriptionView.scrollTo(0, 0);

    }

    @Override
    public void onScrollProgress(float progress) {
        // Full screen keeps both bars hidden even while the extra page moves.
        if (isFullScreen) {
            return;
        }

        // Alpha follows progress directly, and below 0.1 the bar becomes invisible: progress 0.05
        // hides it, 0.5 shows it at half opacity.
        topLayout.setAlpha(progress);
        if (progress < 0.1f) {
            topLayout.setVisibility(View.INVISIBLE);
        } else {
            if (topLayout.getVisibility() != View.VISIBLE) {
                topLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 没有广告时,底部随之渐隐
         */
        if (ads.size() == 0) {
            bottomLayout.setAlpha(progress);
            if (progress < 0.1f) {
                bottomLayout.setVisibility(View.INVISIBLE);
            } else {
                if (bottomLayout.getVisibility() != View.VISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initSharePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_issueactivity_choice_share, null);
        // Full width and content height; it is shown at the bottom of the decor view.
        sharePopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Window animation is turned off; the panels and shadow are animated with view animations
        // instead.
        sharePopup.setAnimationStyle(0);

        shadowView = view.findViewById(R.id.shadow);
        choiceContent = view.findViewById(R.id.choice_content);
        shareContent = view.findViewById(R.id.share_content);
        shadowView.setOnClickListener(this);
        choiceContent.findViewById(R.id.tv_share_img).setOnClickListener(this);
        choiceContent.findViewById(R.id.tv_share_issue).setOnClickListener(this);
        choiceContent.findViewById(R.id.cancel).setOnClickListener(this);
        // Both panels use the same cancel id, so onClick handles them in one case.
        shareContent.findViewById(R.id.cancel).setOnClickListener(this);
        shareContent.findViewById(R.id.share_weixin).setOnClickListener(this);
        shareContent.findViewById(R.id.share_friends).setOnClickListener(this);
        shareContent.findViewById(R.id.share_sina).setOnClickListener(this);
        shareContent.findViewById(R.id.share_qq).setOnClickListener(this);

        popupBgInAnimation = AnimationUtils.loadAnimation(IssueActivity.this, R.anim.popupwindow_bg_in);
        shareBottomInAnimation = AnimationUtils.loadAnimation(IssueActivity.this, R.anim.share_popupwindow_bottom_in);
    }

    /**
     * 主动隐藏
     * @param view 执行退出动画的内容布局
     * @param id 触发隐藏的控件 id
     */
    private void hideSharePopup(View view, final int id, boolean hideShadow) {
        // Plays the exit animation on the given panel; SharePopupHideListener then acts on id when
        // it ends. Passing hideShadow false keeps the backdrop, for switching panels without
        // closing.
        if (sharePopup != null && sharePopup.isShowing()) {
            Animation animation = AnimationUtils.loadAnimation(IssueActivity.this, R.anim.share_popupwindow_bottom_out);
            animation.setAnimationListener(new SharePopupHideListener(this, id));
            if (hideShadow)
                shadowView.startAnimation(AnimationUtils.loadAnimation(IssueActivity.this, R.anim.popupwindow_bg_out));
            view.startAnimation(animation);
        }
    }
    @Override
    public void onClick(View v) {
        // Clicks that AppUtils.isFastClick reports as too quick are dropped before any handling.
        if (AppUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            /**
             * 退出
             */
            case R.id.iv_issue_back_button:
                onBackPressed();
                break;

            /**
             * 收藏和取消收藏
             */
            case R.id.tv_magazine_last_item_farorite:
            case R.id.tv_favorite:
                // The flag says the last-page button was used; that path favorites the issue's
                // first image instead of the current one.
                processFavorite(v.getId() == R.id.tv_magazine_last_item_farorite);
                break;

            /**
             * 点击大图切换全屏
             */
            case R.id.iv_issue_big_image:
                // The full-screen toggle is ignored while the extra page is showing.
                if (!extraPageViewPager.isExtraPageShown()) {
                    if (isFullScreen) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                }
                break;

            /**
             * 分享
             */
            case R.id.tv_share:
                // Built here if the delayed InitViewsRunnable has not run yet.
                if (sharePopup == null) {
                    initSharePopup();
                }
                // From the bottom bar the choice panel opens first; the last-page share opens the
                // platform panel directly.
                choiceContent.setVisibility(View.VISIBLE);
                shareContent.setVisibility(View.GONE);
                // 显示窗口
                sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                shadowView.startAnimation(popupBgInAnimation);
                choiceContent.startAnimation(shareBottomInAnimation);
                break;

            case R.id.shadow:
            case R.id.cancel:
                // Whichever panel is visible animates out; R.id.shadow falls to the default branch
                // of SharePopupHideListener, which dismisses the popup.
                hideSharePopup((choiceContent.getVisibility() == View.VISIBLE) ? choiceContent : shareContent, R.id.shadow, true);
                break;

            case R.id.tv_share_img:
                // The backdrop animates out too, because the popup is dismissed and
                // SingleImgShareActivity opens after the animation.
                hideSharePopup(choiceContent, R.id.tv_share_img, true);
                break;

            case R.id.tv_share_issue:
                // The backdrop stays, because after the animation the same popup switches to the
                // platform panel.
                hideSharePopup(choiceContent, R.id.tv_share_issue, false);
                break;

            case R.id.share_weixin:
                // Every share target reads issueImageListWrapper and the current image (the first
                // one on the ad page and the last page), so it relies on the detail data having loaded.
                ShareUtils.share(IssueActivity.this, shareService, SHARE_MEDIA.WEIXIN, issueImageListWrapper.getData().getUrl(),
                        issueImageListWrapper.getData().getIssue().getIssue_name() + " ", currentImage().getContent() + " ",
                        new UMImage(IssueActivity.this, currentImage().getUrl_img()), shareListener);
                break;

            case R.id.share_friends:
                ShareUtils.share(IssueActivity.this, shareService, SHARE_MEDIA.WEIXIN_CIRCLE, issueImageListWrapper.getData().getUrl(),
                        issueImageListWrapper.getData().getIssue().getIssue_name() + " ", currentImage().getContent() + " ",
                        new UMImage(IssueActivity.this, currentImage().getUrl_img()), shareListener);
                break;

            case R.id.share_qq:
                ShareUtils.share(IssueActivity.this, shareService, SHARE_MEDIA.QQ, issueImageListWrapper.getData().getUrl(),
                        issueImageListWrapper.getData().getIssue().getIssue_name() + " ", currentImage().getContent() + " ",
                        new UMImage(IssueActivity.this, currentImage().getUrl_img()), shareListener);
                break;

            case R.id.share_sina:
                // Sina gets the link with a trailing space, and its text starts with the link
                // followed by the image description.
                ShareUtils.share(IssueActivity.this, shareService, SHARE_MEDIA.SINA, issueImageListWrapper.getData().getUrl() + " ",
                        issueImageListWrapper.getData().getIssue().getIssue_name() + " ", issueImageListWrapper.getData().getUrl() + ", " + currentImage().getContent(),
                        new UMImage(IssueActivity.this, currentImage().getUrl_img()), shareListener);
                break;

            case R.id.tv_magazine_last_item_share:
                if (sharePopup == null) {
                    initSharePopup();
                }
                choiceContent.setVisibility(View.GONE);
                shareContent.setVisibility(View.VISIBLE);
                // 显示窗口
                sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                shadowView.startAnimation(popupBgInAnimation);
                shareContent.startAnimation(shareBottomInAnimation);
                break;

            /**
             * 下载
             */
            case R.id.tv_download:
                // 下载大图
                downloadImage();
                break;

            case R.id.ib_subscribe:
            case R.id.tv_magazine_last_item_subscribe:
                // Both buttons pass the last-page button, whose selected state is kept in step
                // with the top button by processSubscribe and CheckSubscribeTask.
                processSubscribe(lastPageSubscribe);
                break;

            case R.id.iv_magazine_last_item_close:
                // Closes the extra last page.
                extraPageViewPager.hideExtraPage();
                break;

            case R.id.bt_more:
                // The button stays hidden until RecommendCallback answers, which also dismisses
                // this loading dialog.
                showLoading();
                moreButton.setVisibility(View.GONE);
                initLastPage();
                break;

            // Retry after a network error; loadingDialog already exists because onCreate created
            // it.
            case R.id.iv_net_error:
                netErrorLayout.setVisibility(View.GONE);
                loadingDialog.show();
                loadData();
                break;
            case R.id.image:
                // Only recommendation tiles filled by RecommendCallback carry an IssueBean tag;
                // empty tiles have a null tag and do nothing.
                if (v.getTag() != null) {
                    Object object = v.getTag();
                    if (object != null) {
                        ImageViewUtils.setClickEffect((ImageView) v , true);
                        // Shows the pressed effect, then opens the issue 100 ms later; the
                        // runnable clears the effect on all tiles.
                        handler.postDelayed(new RecommendItemClickRunnable(this, object), 100);
                    }
                }
                break;
        }
    }

    /** 当前页的图片；广告页和最后一页上是第一张，与收藏相同 */
    IssueImageBean currentImage() {
        // With 3 images, current item 4 (an ad page) maps to index 0.
        return images.get(viewPager.getCurrentItem() < images.size() ? viewPager.getCurrentItem() : 0);
    }

    private void downloadImage() {
        // Only image pages can be downloaded; on ad pages nothing happens.
        if (viewPager.getCurrentItem() < images.size()) {
            if (downloadDialog == null) {
                downloadDialog = new Dialog(this, R.style.loading_progress);
                downloadDialog.setContentView(R.layout.loading_progressbar_no_title);
            }
            downloadDialog.show();
            String url = images.get(viewPager.getCurrentItem()).getUrl_img();
            // Builds the size-specific URL: "a.jpg" becomes "a.jpg@!" + spec + "q75", and
            // "a.jpg@!x" keeps everything up to the last "!" and becomes "a.jpg@!" + spec + "q75".
            int index = url.lastIndexOf("!");

            String urlStr = "";
            if (index == -1) {
                urlStr = url + "@!" + AppUtils.getImageSizeSpec(this) + "q75";
            } else {
                urlStr = url.substring(0, index + 1) + AppUtils.getImageSizeSpec(this) + "q75";
            }

            // NonViewAware loads a screen-sized bitmap without binding it to a view;
            // DownloadImageListener saves it and closes the dialog.
            ImageLoaderHelper.getInstance().displayImage(urlStr,
                    new NonViewAware(new ImageSize(getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().heightPixels), ViewScaleType.CROP),
                    new DownloadImageListener(this, urlStr), null);

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the extra page first, then the share popup, and only then leaves the
        // activity.
        if (extraPageViewPager != null && extraPageViewPager.isExtraPageShown()) {
            extraPageViewPager.hideExtraPage();
        } else if (sharePopup != null && sharePopup.isShowing()) {
            hideSharePopup((choiceContent.getVisibility() == View.VISIBLE) ? choiceContent : shareContent, R.id.shadow, true);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 切换收藏和取消收藏<br/>
     * 速度优先 1.更新视图 2.保存
     */
    private void processFavorite(boolean isLastPage) {
        // Favorites need the magazine and issue names from the detail, so the click is ignored
        // until it has loaded.
        if (issueImageListWrapper == null) {
            LogUtils.d(TAG, "processFavorite mIssueImageListWrapperBean is null");
            return;
        }

        // The top button's selected state decides the toggle even when the last-page button was
        // clicked; both are always set together.
        if (!favoriteView.isSelected()) {

            if (favoriteBean == null) {
                favoriteBean = new MyFavoriteBean();
            }

            /**
             * 更新数据
             */
            favoriteBean.setIssue_id(issueId);
            int position;
            if (!isLastPage) {
                // On ad pages and the last page the first image is stored, as in currentImage.
                position = (viewPager.getCurrentItem() < images.size()) ? viewPager.getCurrentItem() : 0;
            } else {
                position = 0;
            }
            favoriteBean.setInit_index(position);
            favoriteBean.setImg_url(images.get(position).getUrl_img());
            favoriteBean.setImg_desc(images.get(position).getContent());
            favoriteBean.setMaga_name(issueImageListWrapper.getData().getMaga().getMaga_name());
            favoriteBean.setIssue_name(issueImageListWrapper.getData().getIssue().getIssue_name());

            // The views change before the save task is queued, so the UI responds at once while
            // saving runs on GarteLinYiTuApp.handler.
            favoriteView.setSelected(true);
            lastPageFavorite.setSelected(true);
            lastPageFavorite.setText(R.string.favorite_already);

            GarteLinYiTuApp.handler.post(new SaveFavoriteTask(this));

            ToastUtils.show(this, R.string.toast_favorite_success);

        } else {

            // Removing needs only the issue id; DeleteFavoriteTask reads it from the activity.
            if (favoriteBean == null) {
                favoriteBean = new MyFavoriteBean();
            }

            favoriteBean.setIssue_id(issueId);

            favoriteView.setSelected(false);
            lastPageFavorite.setSelected(false);
            lastPageFavorite.setText(R.string.favorite);

            GarteLinYiTuApp.handler.post(new DeleteFavoriteTask(this));

            ToastUtils.show(this, R.string.toast_favorite_cancel);
        }

    }

    private void syncFavoriteStatus() {
        // Posted during initViews, so both favorite buttons reflect the stored state before any
        // click.
        GarteLinYiTuApp.handler.post(new SyncFavoriteTask(this));
    }

    /**
     * 切换订阅和取消订阅
     */
    private void processSubscribe(View v) {
        // The subscription is built from the detail's magazine, so clicks before it loads are
        // ignored.
        if (issueImageListWrapper == null) {
            LogUtils.d(TAG, "processSubcribe mIssueImageListWrapperBean is null");
            return;
        }

        if (!v.isSelected()) {
            lastPageSubscribe.setSelected(true);
            lastPageSubscribe.setText(R.string.subscribe_already);
            subscribeButton.setImageResource(R.drawable.icon_subscribed_white);

            // Built only when missing, so a record found by CheckSubscribeTask is reused as it is.
            if (subscribeBean == null) {
                subscribeBean = new MySubscribeBean();
                subscribeBean.setTitle(issueImageListWrapper.getData().getMaga().getMaga_name());
                subscribeBean.setTarget_type(TargetClickHelper.TARGET_TYPE_MAGAZINE);
                // The subscription targets the magazine by its id, not this issue.
                subscribeBean.setTarget_paras(issueImageListWrapper.getData().getMaga().getMaga_id());
                subscribeBean.setImg_url(issueImageListWrapper.getData().getMaga().getCover_url());
            }

            GarteLinYiTuApp.handler.post(new SaveSubscribeTask(this));

            ToastUtils.show(this, getResources().getString(R.string.toast_subscribe_success) + subscribeBean.getTitle());

        } else {
            lastPageSubscribe.setSelected(false);
            lastPageSubscribe.setText(R.string.subscribe);
            subscribeButton.setImageResource(R.drawable.icon_subscribe_white);

            // Deletes by the bean's target type and params, so it removes the magazine's
            // subscription.
            GarteLinYiTuApp.handler.post(new DeleteSubscribeTask(this));

            ToastUtils.show(this, getResources().getString(R.string.toast_subscribe_cancel) + subscribeBean.getTitle());

        }

    }

    /**
     * 查询是否订阅
     */
    private void checkSubscribe() {
        // CheckSubscribeTask reads the magazine id from the detail, so it is not posted before the
        // detail arrives.
        if (issueImageListWrapper == null) {
            LogUtils.d(TAG, "checkIsSubscribe mIssueImageListWrapperBean is null");
            return;
        }

        GarteLinYiTuApp.handler.post(new CheckSubscribeTask(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initIndex holds the last image page selected, never an ad page.
        outState.putInt(KEY_INDEX, initIndex);
    }

    @Override
    protected void onDestroy() {
        // Pending AdManager requests are cancelled before teardown; the callbacks here write into
        // this activity's views and lists.
        AdManager.cancelAll(true);
        super.onDestroy();
    }

    /**
     * 没有网络或详情没有取到：收起 loading，显示网络错误页（点击重试）
     */
    static class NetErrorRunnable implements Runnable {
        private final IssueActivity activity;

        NetErrorRunnable(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.dismissLoading();
            activity.netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 详情：{"code":0,"data":{"url":分享链接,"issue":IssueBean,"maga":MagazineBean,"list":[IssueImageBean...]}}。
     * 有图片时接着请求广告（不显示广告时直接显示），否则显示网络错误页
     */
    static class IssueDetailCallback implements HttpResponseCallback {
        private final IssueActivity activity;

        IssueDetailCallback(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            IssueImageListWrapperBean wrapper = null;
            // Only code 0 is parsed; a missing code counts as -1 and is treated as an error.
            if (response != null && response.optInt("code", -1) == 0) {
                wrapper = GsonUtils.json2bean(response.toString(), IssueImageListWrapperBean.class);
            }
            // An empty image list is treated like a failure, which keeps showIssue from indexing
            // an empty list.
            if (wrapper == null || wrapper.getData() == null || wrapper.getData().getList() == null
                    || wrapper.getData().getList().isEmpty()) {
                LogUtils.d(TAG, "IssueDetailCallback no images");
                new NetErrorRunnable(activity).run();
                return;
            }
            activity.issueImageListWrapper = wrapper;
            activity.images.clear();
            activity.images.addAll(wrapper.getData().getList());
            // GarteLinYiTuApp.showAds decides whether the ad request sits between the detail and
            // the display.
            if (GarteLinYiTuApp.showAds) {
                activity.requestAds();
            } else {
                activity.showIssue();
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            LogUtils.e(TAG, "IssueDetailCallback " + statusCode + " " + e);
            new NetErrorRunnable(activity).run();
        }
    }

    /**
     * 详情页广告：{"code":0,"data":{"list":[IssueAdBean...]}}；无论有没有广告，之后都显示本期
     */
    static class AdsCallback implements HttpResponseCallback {
        private final IssueActivity activity;

        AdsCallback(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // Cleared first, so a repeated request replaces the ads instead of adding to them.
            activity.ads.clear();
            JSONArray list = JsonUtils.getDataList(response);
            // A null list leaves ads empty, and the issue is shown without ad pages.
            for (int i = 0; list != null && i < list.length(); i++) {
                activity.ads.add(GsonUtils.json2bean(list.optJSONObject(i).toString(), IssueAdBean.class));
            }
            activity.showIssue();
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            LogUtils.e(TAG, "AdsCallback " + statusCode + " " + e);
            activity.showIssue();
        }
    }

    /**
     * 本期显示出来之后，再请求最后一页的推荐
     */
    static class IssueShownRunnable implements Runnable {
        private final IssueActivity activity;

        IssueShownRunnable(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.initLastPage();
        }
    }

    /**
     * 界面起来之后，提前建好分享弹窗
     */
    static class InitViewsRunnable implements Runnable {
        private final IssueActivity activity;

        InitViewsRunnable(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.sharePopup == null) {
                activity.initSharePopup();
            }
        }
    }

    /**
     * 后台线程上准备分享服务；分享完成后收起分享弹窗
     */
    static class IssueInitTask implements Runnable {
        private final IssueActivity activity;

        IssueInitTask(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
            ShareTool.initShare(activity, service);
            activity.shareListener = new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    // After any share completes, the platform panel animates out and the popup is
                    // dismissed.
                    activity.hideSharePopup(activity.shareContent, R.id.shadow, true);
                }
            };
            activity.shareService = service;
        }
    }

    /**
     * 推荐：{"code":0,"data":{"list":[IssueBean...]}}，前 8 期填进最后一页的两排（封面 cover_url、
     * 标题 issue_name），多出的位置空着；之后显示"换一批"按钮
     */
    static class RecommendCallback implements HttpResponseCallback {
        private final IssueActivity activity;

        RecommendCallback(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            JSONArray list = JsonUtils.getDataList(response);
            if (list != null) {
                for (int i = 0; i < activity.recommendImages.size(); i++) {
                    ImageView imageView = activity.recommendImages.get(i);
                    // The parent view is the whole tile, so hiding it hides the image and title
                    // together.
                    View item = (View) imageView.getParent();
                    if (i < list.length()) {
                        IssueBean issue = GsonUtils.json2bean(list.optJSONObject(i).toString(), IssueBean.class);
                        item.setVisibility(View.VISIBLE);
                        imageView.setTag(issue);
                        imageView.setOnClickListener(activity);
                        ImageLoaderHelper.getImageLoader().displayImage(issue.getCover_url(), imageView);
                        activity.recommendTitles.get(i).setText(issue.getIssue_name());
                    } else {
                        // INVISIBLE keeps each row's spacing; the null tag makes onClick ignore
                        // the tile.
                        item.setVisibility(View.INVISIBLE);
                        imageView.setTag(null);
                    }
                }
            }
            activity.dismissLoading();
            activity.moreButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            LogUtils.e(TAG, "RecommendCallback " + statusCode + " " + e);
            activity.dismissLoading();
            activity.moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开推荐的那一期，并去掉推荐图片的点击效果
     */
    static class RecommendItemClickRunnable implements Runnable {
        private final IssueActivity activity;
        private final Object item;

        RecommendItemClickRunnable(IssueActivity activity, Object item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void run() {
            Intent intent = new Intent(activity, IssueActivity.class);
            intent.putExtra(ISSUE_ID_KEY, ((IssueBean) item).getIssue_id());
            activity.startActivity(intent);
            for (ImageView imageView : activity.recommendImages) {
                ImageViewUtils.setClickEffect(imageView, false);
            }
        }
    }

    /**
     * 分享弹窗的退出动画结束后：选了"分享本期"换成分享平台面板（阴影留着），选了"分享图片"
     * 打开单图分享页，其余关闭弹窗
     */
    static class SharePopupHideListener implements Animation.AnimationListener {
        private final IssueActivity activity;
        private final int id;

        SharePopupHideListener(IssueActivity activity, int id) {
            this.activity = activity;
            this.id = id;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (id) {
                case R.id.tv_share_issue:
                    activity.choiceContent.setVisibility(View.GONE);
                    activity.shareContent.setVisibility(View.VISIBLE);
                    activity.shareContent.startAnimation(activity.shareBottomInAnimation);
                    break;

                case R.id.tv_share_img:
                    activity.sharePopup.dismiss();
                    // currentImage indexes images, so the share page opens only when images are
                    // loaded.
                    if (!activity.images.isEmpty()) {
                        Intent intent = new Intent(activity, SingleImgShareActivity.class);
                        intent.putExtra(SingleImgShareActivity.EXTRA_IMAGE_URL, activity.currentImage().getUrl_img());
                        intent.putExtra(SingleImgShareActivity.EXTRA_IMAGE_TITLE,
                                activity.issueImageListWrapper.getData().getIssue().getIssue_name());
                        activity.startActivity(intent);
                    }
                    break;

                default:
                    activity.sharePopup.dismiss();
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 大图下载完成后，在后台线程存进 SaveImageHelper.DOWNLOAD_PATH（文件名取自地址，去掉 "@!" 之后的尺寸），
     * 交给媒体扫描，再回主线程提示
     */
    static class DownloadImageListener extends SimpleImageLoadingListener {
        private final IssueActivity activity;
        private final String url;

        DownloadImageListener(IssueActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
            GarteLinYiTuApp.handler.post(new Runnable() {
                @Override
                public void run() {
                    // From ".../a.jpg@!spec" the name after the last "/" is "a.jpg@!spec", then
                    // cutting at "@" gives "a.jpg"; a name starting with "@" is kept whole because
                    // indexOf must be above 0.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    if (fileName.indexOf("@") > 0) {
                        fileName = fileName.substring(0, fileName.indexOf("@"));
                    }
                    final boolean saved = SaveImageHelper.saveDataToSd(loadedImage, fileName);
                    if (saved) {
                        // Only a saved file is passed to the media scanner.
                        SaveImageHelper.scanFileAsync(activity, SaveImageHelper.DOWNLOAD_PATH + "/" + fileName);
                    }
                    GarteLinYiTuApp.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.downloadDialog.dismiss();
                            if (saved) {
                                ToastUtils.showDownLoadToast(activity);
                            } else {
                                ToastUtils.show(activity, R.string.toast_download_fail);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // The dialog is closed on failure and cancel too, so it never stays up after a load
            // ends.
            activity.downloadDialog.dismiss();
            ToastUtils.show(activity, R.string.toast_net_error);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            activity.downloadDialog.dismiss();
        }
    }

    /** 后台保存收藏 */
    static class SaveFavoriteTask implements Runnable {
        private final IssueActivity activity;

        SaveFavoriteTask(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reads favoriteBean when it runs, not when posted.
            DatabaseHelper.getInstance().saveFavorite(activity.favoriteBean);
        }
    }

    /** 后台删除本期的收藏 */
    static class DeleteFavoriteTask implements Runnable {
        private final IssueActivity activity;

        DeleteFavoriteTask(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Deletes by the activity's issueId, matching the key the favorite was saved under.
            DatabaseHelper.getInstance().deleteFavorite(activity.issueId);
        }
    }

    /** 后台查本期是否已收藏，回主线程更新两个收藏按钮 */
    static class SyncFavoriteTask implements Runnable {
        private final IssueActivity activity;

        SyncFavoriteTask(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Looked up off the UI thread; the views change only in the posted runnable.
            final MyFavoriteBean favorite = DatabaseHelper.getInstance().getFavorite(activity.issueId);
            GarteLinYiTuApp.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A missing record keeps any favoriteBean already held, so it can be reused on
                    // the next favorite.
                    if (favorite != null) {
                        activity.favoriteBean = favorite;
                    }
                    activity.favoriteView.setSelected(favorite != null);
                    activity.lastPageFavorite.setSelected(favorite != null);
                    activity.lastPageFavorite.setText(favorite != null ? R.string.favorite_already : R.string.favorite);
                }
            });
        }
    }

    /** 后台保存订阅 */
    static class SaveSubscribeTask implements Runnable {
        private final IssueActivity activity;

        SaveSubscribeTask(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Saves the bean built or found earlier in processSubscribe.
            DatabaseHelper.getInstance().saveSubscribe(activity.subscribeBean);
        }
    }

    /** 后台删除该杂志的订阅 */
    static class DeleteSubscribeTask implements Runnable {
        private final IssueActivity activity;

        DeleteSubscribeTask(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            DatabaseHelper.getInstance().deleteByTargetId(activity.subscribeBean.getTarget_type(),
                    activity.subscribeBean.getTarget_paras());
        }
    }

    /** 后台查是否订阅了本期的杂志，回主线程更新订阅按钮 */
    static class CheckSubscribeTask implements Runnable {
        private final IssueActivity activity;

        CheckSubscribeTask(IssueActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The magazine is looked up by type magazine and its id from the detail, matching how
            // processSubscribe builds the bean.
            final MySubscribeBean subscribe = DatabaseHelper.getInstance().getSubscribe(TargetClickHelper.TARGET_TYPE_MAGAZINE,
                    activity.issueImageListWrapper.getData().getMaga().getMaga_id());
            GarteLinYiTuApp.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a found record replaces subscribeBean; the three views are set for both
                    // outcomes.
                    if (subscribe != null) {
                        activity.subscribeBean = subscribe;
                    }
                    activity.lastPageSubscribe.setSelected(subscribe != null);
                    activity.lastPageSubscribe.setText(subscribe != null ? R.string.subscribe_already : R.string.subscribe);
                    activity.subscribeButton.setImageResource(subscribe != null
                            ? R.drawable.icon_subscribed_white : R.drawable.icon_subscribe_white);
                }
            });
        }
    }
}

/*
 * Shows one magazine: a header with cover, picture count, update date, subscribe button and share
 * icons, above a paged list of its issues. onCreate builds the views, then initData checks the
 * network and asks for the magazine detail. Only a parsed detail fills the header, starts a
 * subscription lookup and asks for the first list page; later pages are asked for when the list
 * settles at its end. Whole-page failures swap in netErrorLayout, while list failures show
 * listNetErrorLayout or a toast, and both retry icons go through onClick. Subscription state lives
 * in subscribeBean and the header button's selected flag, and is stored through DatabaseHelper on
 * appHandler.
 */
package com.gartelin.yitu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.IssueAdapter;
import com.gartelin.yitu.adapter.TargetClickHelper;
import com.gartelin.yitu.bean.IssueBean;
import com.gartelin.yitu.bean.MagazineBean;
import com.gartelin.yitu.bean.MySubscribeBean;
import com.gartelin.yitu.bean.RequestBeanIssueList;
import com.gartelin.yitu.bean.RequestBeanMagaDetail;
import com.gartelin.yitu.db.DatabaseHelper;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.ContentUtils;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.ShareUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class IssueListActivity extends BaseActivityWithActionBar implements View.OnClickListener {

    public final static String TAG = "IssueListActivity";
    public final static String EXTRA_MAG_ID = "mag_id";

    protected final int gridColumns = 4;
    /**
     * Pixel size the cover image is loaded at, read from dimension resources in initViews.
     */
    int headerImgWidth, headerImgHeight;
    /**
     * Picture count from the detail response (getMpics). It feeds the header's plural text and the
     * footer total, not the count of loaded rows.
     */
    int issueCount;
    /**
     * Page last requested, starting at 1. It is rolled back when a later page fails, so the same
     * page is asked for again.
     */
    private int pageNumber;
    String magaId;

    Animation subscribeInAnim, subscribeOutAnim;
    private View shadowView;
    private View netErrorLayout, listNetErrorLayout;
    View headView;
    private View footerView;
    private TextView descriptionView;
    TextView footerTitle; // 底部总共多少张信息
    ImageView headImage;
    TextView headNumber;
    TextView headLastUpdate;

    private Button subscribeButton;
    ListView listView;
    PopupWindow popupWindow;
    /**
     * Every issue loaded so far across pages, shared with issueAdapter. A first page clears it and
     * later pages append to it.
     */
    ArrayList<IssueBean> issues = new ArrayList<IssueBean>();
    /**
     * Null until the detail response parses. Subscribing, sharing and the popup text all wait for
     * it.
     */
    MagazineBean magazineBean;
    /**
     * Non-null once the magazine is found subscribed or the user subscribes here. It is kept after
     * unsubscribing and reused.
     */
    MySubscribeBean subscribeBean;
    IssueAdapter issueAdapter;
    /**
     * Bound to the thread that created the activity, so posts through it come back to the main
     * thread.
     */
    Handler handler = new Handler();
    boolean reloadRequired;
    /**
     * Tracks whether footerView is in the list, so it is never added or removed twice.
     */
    boolean footerAdded;
    // 以网格显示时不加底部总数
    boolean isGridViewActive;
    /**
     * Created lazily in initData and reused; several paths dismiss it.
     */
    Dialog loadingDialog;
    UMSocialService shareService;
    SocializeListeners.SnsPostListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issuelist);
        // Fetched before initViews and initData; the share taps and onActivityResult use it later.
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        initViews();
        // initViews must run first, because initData uses listView and netErrorLayout, which
        // initViews finds.
        initData();
    }

    /**
     * Also runs from the full-page retry icon. The dialog is built once and reused, and the error
     * layout and the list that showNetError hid are reset before each attempt.
     */
    private void initData() {
        netErrorLayout.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_progress);
            loadingDialog.setContentView(R.layout.loading_progressbar);
        }
        loadingDialog.show();
        // With no network nothing is requested, and showNetError runs 500 ms later while the
        // dialog is showing.
        if (!AdManager.isNetworkAvailable(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetError();
                }
            }, 500);
        } else {
            // The id is read from the intent on each attempt and kept in magaId for later pages
            // and retries.
            magaId = getIntent().getStringExtra(EXTRA_MAG_ID);
            loadHeader(magaId);
        }
    }

    // 加载副标题下信息列表数据
    private void loadIssueList(final boolean isFirstPage, String magaId) {
        // Same network check as initData, but a missing network only goes through onLoadFailed, so
        // rows already loaded stay.
        if (!AdManager.isNetworkAvailable(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadFailed();
                }
            }, 500);
        } else {
            // Example: the first call asks for page 1, then scrolling asks for 2 and 3. If page 3
            // fails it drops back to 2, and the next scroll asks for 3 again.
            if (isFirstPage) {
                pageNumber = 1;
            } else {
                pageNumber++;
            }
            RequestBeanIssueList requestBeanMagaIssueList = new RequestBeanIssueList();
            requestBeanMagaIssueList.setMaga_id(magaId);
            requestBeanMagaIssueList.setPn(pageNumber);
            requestBeanMagaIssueList.setPs(AppConstants.PAGE_SIZE);
            requestBeanMagaIssueList.setSize(AppUtils.getImageSize(this));

            // The request bean is turned into JSON and UrlBuilder places it into the list URL.
            String urlStr = UrlBuilder.buildIssueListUrl(getApplicationContext(), JsonUtils.toJson(requestBeanMagaIssueList));
            LogUtils.d(TAG, "loadIssueListData url = " + urlStr);
            AdManager.request(urlStr, new HttpResponseCallback() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A missing "code" reads as -1. Any code but 0, or an answer without data and
                    // its list, fails as onLoadFailed shows it.
                    int code = response.optInt("code", -1);
                    switch (code) {
                        case 0:
                            JSONObject dataObj = response.optJSONObject("data");
                            if (dataObj != null) {
                                JSONArray jsonArray = dataObj.optJSONArray("list");
                                if (jsonArray != null) {
                                    // Clearing only for page 1 lets a retry replace the list
                                    // instead of duplicating it.
                                    if (isFirstPage) {
                                        issues.clear();
                                    }
                                    // Stays true only when this page's list is empty, even if
                                    // earlier pages filled issues.
                                    boolean hasNoData = true;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        hasNoData = false;
                                        issues.add(IssueBean.parseFromJsonObj(jsonArray.optJSONObject(i)));
                                    }
                                    // Counts every loaded issue, not just this page, so an empty
                                    // later page still lands here and only hides the footer.
                                    if (issues.size() > 0) {
                                        // 当没有数据时就隐藏底部TitleView
                                        if (hasNoData) {
                                            hideFooter();
                                        } else {
                                            showFooter();
                                            if (footerTitle != null) {
                                                // The total shown is issueCount from the detail, not
                                                // issues.size().
                                                footerTitle.setText(UrlBuilder.formatTextWithBrackets(IssueListActivity.this,
                                                        getResources().getString(R.string.magazine_total), ContentUtils.formatNumber(issueCount)));
                                            }
                                        }
                                        // Hides an in-list error left over from an earlier failed
                                        // first page.
                                        listNetErrorLayout.setVisibility(View.INVISIBLE);
                                        issueAdapter.setData(issues);
                                    } else {
                                        onLoadFailed();
                                    }
                                    loadingDialog.dismiss();
                                    break;
                                }
                            }
                        // Reached for any non-zero code and also, by falling through case 0, when
                        // data or its list is missing.
                        default:
                            // A later page is asked for again, as after onFailure.
                            if (!isFirstPage) {
                                pageNumber--;
                            }
                            onLoadFailed();
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable e) {
                    LogUtils.d(TAG, "loadListData response failed, e = " + e.toString());
                    // A first-page failure swaps the whole page for the error layout; a later page
                    // only shows a toast, and the next scroll to the end asks for it again.
                    if (isFirstPage) {
                        showNetError();
                    } else {
                        pageNumber--;
                        ToastUtils.show(IssueListActivity.this, R.string.toast_net_error);
                    }
                }
            });
        }
    }

    // 添加底部footer
    protected void showFooter() {
        // Adds the footer to the list. The view is created once and reused,
        // and nothing is created while isGridViewActive is set.
        if (footerView == null) { // 初始化footerView
            if (isGridViewActive) {
                return;
            }
            footerView = View.inflate(this, R.layout.gridimg_foot_layout, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(layoutParams);
            footerTitle = (TextView) footerView.findViewById(R.id.title);
        }
        if (!footerAdded) {
            // Turning footer dividers off keeps a divider from being drawn above the total line.
            listView.setFooterDividersEnabled(false);
            listView.addFooterView(footerView);
            footerAdded = true;
        }
    }

    // 移除底部footer
    protected void hideFooter() {
        // Removes the footer only if it was added. footerView is kept for the next showFooter.
        if (footerAdded) {
            listView.removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /**
     * Asks for the magazine detail. Its success is the only path that fills the header and starts
     * the first list page.
     */
    private void loadHeader(final String magaId) {
        RequestBeanMagaDetail requestBeanMagaDetail = new RequestBeanMagaDetail();
        requestBeanMagaDetail.setMaga_id(magaId);
        requestBeanMagaDetail.setSize(AppUtils.getImageSize(this));
        String urlStr = UrlBuilder.buildMagaDetailUrl(getApplicationContext(), JsonUtils.toJson(requestBeanMagaDetail));
        LogUtils.d(TAG, "loadHeaderData url = " + urlStr);
        AdManager.request(urlStr, new HttpResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // As in loadIssueList, a missing code reads as -1 and goes to default.
                int code = response.optInt("code", -1);
                switch (code) {
                    case 0:
                        JSONObject dataObj = response.optJSONObject("data");
                        if (dataObj != null) {
                            magazineBean = MagazineBean.parseFromJsonObj(dataObj);
                            issueCount = magazineBean.getMpics();

                            headNumber.setText(UrlBuilder.formatTextWithBrackets(IssueListActivity.this,
                                    getResources().getQuantityString(R.plurals.issue_number, issueCount), String.valueOf(issueCount)));
                            headLastUpdate.setText(ContentUtils.formatDate(magazineBean.getUpdate_time()));
                            topBarTitle.setText(magazineBean.getMaga_name()); // 设置标题
                            // setTopBarState emptied and hid the title; it appears only once the
                            // detail arrives.
                            topBarTitle.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.getInstance().displayImage(headImage, magazineBean.getCover_url(),
                                    headerImgWidth, headerImgHeight, null, null, null);

                            // The subscription lookup runs on appHandler and may finish before or
                            // after the list page.
                            checkSubscribeStatus();

                            // The list is only ever requested after the detail parsed, so
                            // magazineBean is non-null whenever rows exist.
                            loadIssueList(true, magaId);
                            break;
                        }
                        // Without data the answer fails as any other code does.
                    default:
                        onLoadFailed();
                        break;
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                LogUtils.d(TAG, "loadHeaderData response failed, e = " + e.toString());
                // A transport failure, like a bad answer, leaves magazineBean null, so the list
                // retry icon asks for the detail again.
                onLoadFailed();
            }
        });
    }

    // 整个页面网络异常
    final void showNetError() {
        // Only reached after initData has created loadingDialog.
        loadingDialog.dismiss();
        // The list and title are hidden as well; initData makes the list visible again on retry.
        netErrorLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        topBarTitle.setVisibility(View.INVISIBLE);
    }

    // 列表加载失败
    final void onLoadFailed() {
        // With rows on screen they are kept and only a toast shows. With none, the in-list error
        // layout and its retry icon appear.
        if (issues.size() > 0) {
            ToastUtils.show(IssueListActivity.this, R.string.toast_net_error);
        } else {
            listNetErrorLayout.setVisibility(View.VISIBLE);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_grid_image);
        netErrorLayout = findViewById(R.id.net_error_layout);
        // Both retry icons send their taps to onClick.
        netErrorLayout.findViewById(R.id.iv_net_error).setOnClickListener(this);
        listNetErrorLayout = findViewById(R.id.list_net_error_layout);
        listNetErrorLayout.findViewById(R.id.iv_list_net_error_layout).setOnClickListener(this);
        headerImgWidth = getResources().getDimensionPixelSize(R.dimen.issuelist_header_img_width);
        headerImgHeight = getResources().getDimensionPixelSize(R.dimen.issuelist_header_img_height);
        // The header is inflated by hand and added to the list below, so it scrolls with the
        // issues.
        headView = View.inflate(this, R.layout.activity_issuelist_headview, null);
        headImage = (ImageView) headView.findViewById(R.id.iv_headview);
        headNumber = (TextView) headView.findViewById(R.id.tv_headview_number);
        headLastUpdate = (TextView) headView.findViewById(R.id.tv_headview_lastupdate);
        subscribeButton = (Button) headView.findViewById(R.id.bt_headview_subscribe);
        subscribeButton.setOnClickListener(this);
        topBarRightText.setOnClickListener(this);

        subscribeButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Top padding is set to half the button height on every layout change; for
                // example, a 96 px tall button gets 48 px.
                subscribeButton.setPadding(0, subscribeButton.getHeight() / 2, 0, 0);
            }
        });
        // false makes the header unselectable. It still takes list position 0, which the scroll
        // listener relies on.
        listView.addHeaderView(headView, null, false);
        subscribeInAnim = AnimationUtils.loadAnimation(this, R.anim.subcribe_in);
        subscribeOutAnim = AnimationUtils.loadAnimation(this, R.anim.subcribe_out);
        ((ImageView) headView.findViewById(R.id.share_weixin)).setOnClickListener(this);
        ((ImageView) headView.findViewById(R.id.share_friends)).setOnClickListener(this);
        ((ImageView) headView.findViewById(R.id.share_qq)).setOnClickListener(this);
        ((ImageView) headView.findViewById(R.id.share_sina)).setOnClickListener(this);
        // The adapter holds the same issues list that the load callbacks fill.
        issueAdapter = new IssueAdapter(this, issues, true);
        listView.setAdapter(issueAdapter);
        listView.setOnScrollListener(new ScrollPauseListener());

        // Posted rather than called directly, because loadingDialog is still null here; initData
        // creates it, and onCreate calls initData after initViews.
        GarteLinYiTuApp.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    @Override
    protected void onActionBarRefresh() {
        // Hides the top-bar subscribe copy with its out animation, then scrolls back to the
        // header, where the header button shows again.
        if (topBarRightText.getVisibility() == View.VISIBLE) {
            topBarRightText.clearAnimation();
            topBarRightText.startAnimation(subscribeOutAnim);
            topBarRightText.setVisibility(View.INVISIBLE);
        }
        listView.smoothScrollToPosition(0);
    }

    // 初始化具体的TopBar
    @Override
    public void setTopBarState(final ImageButton topBarLeft, final TextView topTitle,
                               final ImageButton topBarRight, final TextView topBarRightText) {
        // 左侧
        topBarLeft.setVisibility(View.VISIBLE);
        topBarLeft.setOnClickListener(this);
        // The title is emptied and hidden but still given the info icon and a click listener.
        topTitle.setText("");
        topTitle.setVisibility(View.INVISIBLE);
        topTitle.setCompoundDrawablePadding(12);
        topTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_info), null);
        topTitle.setOnClickListener(this);
        // 右侧
        topBarRight.setVisibility(View.INVISIBLE);
        // The copy starts hidden; the scroll listener shows it once the header leaves the top.
        topBarRightText.setText(R.string.subscribe);
        topBarRightText.setVisibility(View.INVISIBLE);
        topBarRightText.setCompoundDrawablePadding(12);
        topBarRightText.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.icon_mini_subscribe), null, null, null);
    }

    @Override
    public void onBackPressed() {
        // An open popup is closed first; back only leaves the screen when no popup shows.
        if (popupWindow != null && popupWindow.isShowing()) {
            hidePopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap, retries and shares included, is dropped when AppUtils.isFastClick returns true
        // for it.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_net_error: // 整个页面网络异常
                // Repeats the whole first load, detail included.
                initData();
                break;
            case R.id.iv_list_net_error_layout: // 列表网络异常
                // The dialog is shown again because onLoadFailed dismissed it. A failed detail is
                // asked for again, and the list follows it.
                loadingDialog.show();
                listNetErrorLayout.setVisibility(View.GONE);
                if (magazineBean == null) {
                    loadHeader(magaId);
                } else {
                    loadIssueList(true, magaId);
                }
                break;
            case R.id.tv_top_bar_title:
                // The title, with its info icon, toggles the description popup.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showPopup();
                } else {
                    hidePopup();
                }
                break;
            // Tapping the shadow below the popup closes it.
            case R.id.shadow:
                if (popupWindow != null && popupWindow.isShowing()) {
                    hidePopup();
                }
                break;
            case R.id.iv_top_bar_left:
                onBackPressed();
                break;
            case R.id.bt_headview_subscribe:
            // The header button and the top-bar copy both act through subscribeButton, whose
            // selected flag holds the current state.
            case R.id.tv_top_bar_right:
                onSubscribeClick(subscribeButton);
                break;
            case R.id.share_weixin:
                // The share icons sit in the header, which shows before the detail response fills
                // magazineBean (and stays when it fails): until then a tap does nothing.
                if (magazineBean == null) break;
                ShareUtils.share(this, shareService, SHARE_MEDIA.WEIXIN,
                        magazineBean.getUrl(),
                        magazineBean.getMaga_name() + " ",
                        magazineBean.getMaga_desc() + " ",
                        new UMImage(this, magazineBean.getCover_url()),
                        shareListener);
                break;
            case R.id.share_friends:
                if (magazineBean == null) break;
                ShareUtils.share(this, shareService, SHARE_MEDIA.WEIXIN_CIRCLE,
                        magazineBean.getUrl(),
                        magazineBean.getMaga_name() + " ",
                        magazineBean.getMaga_desc() + " ",
                        new UMImage(this, magazineBean.getCover_url()),
                        shareListener);
                break;
            case R.id.share_qq:
                if (magazineBean == null) break;
                ShareUtils.share(this, shareService, SHARE_MEDIA.QQ,
                        magazineBean.getUrl(),
                        magazineBean.getMaga_name() + " ",
                        magazineBean.getMaga_desc() + " ",
                        new UMImage(this, magazineBean.getCover_url()),
                        shareListener);
                break;
            case R.id.share_sina:
                if (magazineBean == null) break;
                // For Sina the magazine url also leads the share text, ahead of the description.
                ShareUtils.share(this, shareService, SHARE_MEDIA.SINA,
                        magazineBean.getUrl() + "",
                        magazineBean.getMaga_name() + " ",
                        magazineBean.getUrl() + ", " + magazineBean.getMaga_desc(),
                        new UMImage(this, magazineBean.getCover_url()),
                        shareListener);
                break;
        }
    }

    private void hidePopup() {
        // The popup stays up until the shadow's out animation ends and is dismissed only then, so
        // both views can animate out first.
        Animation shadowOutAnim = AnimationUtils.loadAnimation(this, R.anim.popupwindow_bg_out);
        shadowOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupWindow.dismiss();
            }
        });
        shadowView.startAnimation(shadowOutAnim);
        descriptionView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.issuelist_popupwindow_out));
    }

    private void showPopup() {
        if (popupWindow == null) {
            initPopup();
        }
        if (magazineBean != null) {
            // Refreshed on every open and indented with leading spaces. Before the detail arrives,
            // the text keeps whatever it held.
            descriptionView.setText("       " + magazineBean.getMaga_desc());
        }
        if (!popupWindow.isShowing()) {
            // 0 turns off the window's own animation; the shadow and the text run their own
            // in-animations instead.
            popupWindow.setAnimationStyle(0);
            // Dropped below the top bar's left button.
            popupWindow.showAsDropDown(topBarLeft);
            shadowView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.popupwindow_bg_in));
            descriptionView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.issuelist_popupwindow_in));
        }
    }

    private void initPopup() {
        View popupView = View.inflate(this, R.layout.popup_issuelist_header, null);
        // Full width and as tall as its content; created once, on the first showPopup.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionView = (TextView) popupView.findViewById(R.id.tv_description);
        shadowView = popupView.findViewById(R.id.shadow);
        // Shadow taps come back to onClick as R.id.shadow.
        shadowView.setOnClickListener(this);
    }

    // 点击订阅按钮
    private void onSubscribeClick(final View buttonView) {
        // Until the detail has parsed, a tap only logs.
        if (magazineBean == null) {
            LogUtils.d(TAG, "checkIsSubscribe mHeaderDetailBean is null");
        } else {
            // The header button's selected flag decides: not selected subscribes, selected
            // unsubscribes.
            if (!buttonView.isSelected()) {
                // The UI flips at once; the database write follows later on appHandler.
                updateSubscribeState(true);
                // Built from the magazine detail only once and kept, so later toggles reuse the
                // same bean.
                if (subscribeBean == null) {
                    subscribeBean = new MySubscribeBean();
                    subscribeBean.setTitle(magazineBean.getMaga_name());
                    subscribeBean.setTarget_type(TargetClickHelper.TARGET_TYPE_MAGAZINE);
                    subscribeBean.setTarget_paras(magazineBean.getMaga_id());
                    subscribeBean.setImg_url(magazineBean.getCover_url());
                }

                GarteLinYiTuApp.appHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DatabaseHelper.getInstance().saveSubscribe(subscribeBean);
                    }
                });
                ToastUtils.show(IssueListActivity.this,
                        getResources().getString(R.string.toast_subscribe_success) + subscribeBean.getTitle());
            } else {
                updateSubscribeState(false);

                GarteLinYiTuApp.appHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes by target type and id rather than by the bean, matching the row
                        // saved or found earlier.
                        DatabaseHelper.getInstance().deleteByTargetId(
                                subscribeBean.getTarget_type(), subscribeBean.getTarget_paras());
                    }
                });
                ToastUtils.show(IssueListActivity.this,
                        getResources().getString(R.string.toast_subscribe_cancel) + subscribeBean.getTitle());
            }
        }
    }

    // 判断是否已订阅
    final void checkSubscribeStatus() {
        if (magazineBean == null) {
            LogUtils.d(TAG, "checkIsSubscribe mHeaderDetailBean is null");
        } else {
            // The database read runs on appHandler, and its result is applied through handler.
            GarteLinYiTuApp.appHandler.post(new Runnable() {
                @Override
                public void run() {
                    final MySubscribeBean saved = DatabaseHelper.getInstance().getSubscribe(
                            TargetClickHelper.TARGET_TYPE_MAGAZINE, magazineBean.getMaga_id());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A tap made while the query ran has already set the bean and the state
                            if (subscribeBean != null) {
                                return;
                            }
                            // A null result means no saved subscription and is shown as the
                            // unsubscribed state.
                            subscribeBean = saved;
                            if (subscribeBean != null) {
                                updateSubscribeState(true);
                            } else {
                                updateSubscribeState(false);
                            }
                        }
                    });
                }
            });
        }
    }

    // 订阅改变时更新订阅按钮状态
    private void updateSubscribeState(boolean state) {
        if (state) {
            // The header button and the top-bar copy are updated together, so both show the same
            // state.
            subscribeButton.setSelected(true);
            subscribeButton.setText(R.string.subscribe_already);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            topBarRightText.setText(R.string.subscribe_already);
            topBarRightText.setTextColor(getResources().getColor(R.color.text_color2));
            topBarRightText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.icon_mini_tick), null, null, null);
        } else {
            subscribeButton.setSelected(false);
            subscribeButton.setText(R.string.subscribe);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.icon_mini_subscribe_white), null, null, null);

            topBarRightText.setText(R.string.subscribe);
            // An opaque ARGB colour for the unsubscribed top-bar copy.
            topBarRightText.setTextColor(0xFF11A5EE);
            topBarRightText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.icon_mini_subscribe), null, null, null);
        }
    }

    /**
     * Shows the top-bar subscribe copy once the header subscribe button scrolls away, and hides it
     * when the header returns. Image loading pauses while the list flings.
     */
    private class ScrollPauseListener extends PauseOnScrollListener {
        public ScrollPauseListener() {
            // Passing false then true pauses image loading on flings only, not on touch scrolls.
            // The inner listener still gets every event.
            super(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 停在列表底部时加载下一页
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && issues.size() > 0
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadIssueList(false, magaId);
                    }
                    // The three cases cover every scroll state, so the top-bar copy is rechecked
                    // on each change.
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            if (view.getFirstVisiblePosition() == 0 && subscribeButton.getTop() > 0) {
                                // 隐藏上方订阅按钮
                                if (topBarRightText.getVisibility() == View.VISIBLE) {
                                    topBarRightText.clearAnimation();
                                    topBarRightText.startAnimation(subscribeOutAnim);
                                    topBarRightText.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // 显示上方订阅按钮
                                if (topBarRightText.getVisibility() == View.INVISIBLE) {
                                    topBarRightText.clearAnimation();
                                    topBarRightText.startAnimation(subscribeInAnim);
                                    topBarRightText.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理SSO授权回调
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}

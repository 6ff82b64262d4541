/*
 * Runs the main screen: a ViewPager of fragment pages, an underline indicator and four bottom-bar
 * images. The shared top bar shows the current page title and a right button that opens
 * CategoryActivity. onAttachFragment stores each fragment in a fixed array, which the bottom bar,
 * the top-bar refresh and refreshFragments use. Half a second after creation, an update check runs
 * when a network is available; if the answer names a newer version that was not ignored, a dialog
 * offers to download it or to ignore it. Back must be pressed twice within 1.5 seconds to leave.
 */
package com.gartelin.yitu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.HomeActivityPageAdapter;
import com.gartelin.yitu.bean.InitResponseWrapperBean;
import com.gartelin.yitu.bean.RequestBeanInit;
import com.gartelin.yitu.fragment.FragmentBase;
import com.gartelin.yitu.fragment.FragmentBrand;
import com.gartelin.yitu.fragment.FragmentDiscoveryPicture;
import com.gartelin.yitu.fragment.FragmentFirstPage;
import com.gartelin.yitu.fragment.FragmentSettings;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.service.DownloadService;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.view.pagerindicater.UnderlinePageIndicator;

import org.json.JSONObject;

import java.util.ArrayList;

public class HomeActivity extends BaseActivityWithActionBar implements ViewPager.OnPageChangeListener,View.OnClickListener {

    private ViewPager viewPager;
    private HomeActivityPageAdapter pageAdapter;
    private ImageView bottomBarOne;
    private ImageView bottomBarTwo;
    private ImageView bottomBarThree;
    private ImageView bottomBarFour;
    /**
     * Kept in page order, so list index i is the bar for page i.
     */
    private ArrayList<ImageView> bottomBars = new ArrayList<ImageView>(4);
    private UnderlinePageIndicator bottomIndicator;
    /**
     * Uptime in ms of the back press that last showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime;
    /**
     * Slots by page: 0 FragmentFirstPage, 1 FragmentDiscoveryPicture, 2 FragmentBrand, 3
     * FragmentSettings; filled by onAttachFragment, so a slot is null until its fragment attaches.
     */
    FragmentBase[] fragments = new FragmentBase[4];
    public static final String KEY_SW_REVIEW = "sw_review";
    public static final int TAB_COUNT = 3;
    public static final int PAGE_COUNT = 3;

    private Dialog updateDialog;

    /**
     * Default-preferences key holding the ver_name the user chose to ignore.
     */
    public static final String KEY_IGNORED_VERSION = "key_i_u";
    public static final String KEY_SAVED_INDEX = "key_savedinstance_index";

    /**
     * Set by HomeUpdateCallback just before the dialog appears; the dialog buttons read the
     * version name and market URL from it.
     */
    InitResponseWrapperBean updateInfo;

    private static final String TAG = "HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // Order matters: the adapter needs the pager from initViews, and bindListeners uses the
        // bar views from initViews and topBarRight from the base class.
        initViews();
        initPageAdapter();
        bindListeners();
        int selectedIndex = 0;
        if (null != savedInstanceState) {
            selectedIndex = savedInstanceState.getInt(KEY_SAVED_INDEX);
        }

        viewPager.setCurrentItem(selectedIndex);
        updateBottomBarSelection(selectedIndex);
        // setCurrentItem reports no change for the page already shown, so its title is set here.
        topBarTitle.setText(pageAdapter.getPageTitle(selectedIndex));

        // Starts the update check 500 ms after onCreate.
        GarteLinYiTuApp.handler.postDelayed(new HomeDelayedRunnable(this), 500L);
    }

    private void initViews() {
        bottomIndicator = (UnderlinePageIndicator) findViewById(R.id.uli_bottom_indicator);
        bottomBarOne = (ImageView) findViewById(R.id.iv_bottom_bar_1);
        bottomBars.add(bottomBarOne);
        bottomBarTwo = (ImageView) findViewById(R.id.iv_bottom_bar_2);
        bottomBars.add(bottomBarTwo);
        bottomBarThree = (ImageView) findViewById(R.id.iv_bottom_bar_3);
        bottomBars.add(bottomBarThree);
        bottomBarFour = (ImageView) findViewById(R.id.iv_bottom_bar_4);
        bottomBars.add(bottomBarFour);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        // Keeps up to three pages on each side of the current one loaded, so nearby fragments are
        // kept rather than rebuilt when switching pages.
        viewPager.setOffscreenPageLimit(3);
    }

    public void initPageAdapter() {
        pageAdapter = new HomeActivityPageAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pageAdapter);
        bottomIndicator.setViewPager(viewPager);
    }

    private void bindListeners() {

        topBarRight.setOnClickListener(this);

        bottomBarOne.setOnClickListener(this);
        bottomBarTwo.setOnClickListener(this);
        bottomBarThree.setOnClickListener(this);
        bottomBarFour.setOnClickListener(this);

        bottomIndicator.setOnPageChangeListener(this);
    }

    /**
     * Selects only the bar at newPosition: for 1 the second bar is selected and the other three
     * are cleared; a position outside 0 to 3 clears them all.
     */
    private void updateBottomBarSelection(int newPosition) {
        for (int i = 0; i < bottomBars.size(); i++) {
            ImageView childView = bottomBars.get(i);
            childView.setSelected(i == newPosition);
        }
    }

    @Override
    public void setTopBarState(ImageButton leftButton, TextView topTitle, ImageButton rightButton, TextView rightText) {
        // No left button on the home screen; the title and right button are visible and the right
        // text is hidden.
        leftButton.setVisibility(View.INVISIBLE);
        topTitle.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at uptime 10000 ms is at least 1500 ms after 0, so it shows the
        // toast and records 10000; a second press at 11000 is only 1000 ms later and exits. A
        // second press more than 1500 ms later just shows the toast again.
        if (SystemClock.uptimeMillis() - lastBackPressTime >= 1500L) {
            lastBackPressTime = SystemClock.uptimeMillis();
            ToastUtils.show(this, R.string.toast_exit);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bottom_bar_1:
                // A tap that AppUtils.isFastClick reports as fast scrolls that slot's fragment to
                // the top; otherwise the pager animates to the page. The other three bars follow
                // the same rule.
                if (AppUtils.isFastClick()) {
                    fragments[0].scrollToTop();
                } else {
                    viewPager.setCurrentItem(0, true);
                }
                break;
            case R.id.iv_bottom_bar_2:
                if (AppUtils.isFastClick()) {
                    fragments[1].scrollToTop();
                } else {
                    viewPager.setCurrentItem(1, true);
                }break;
            case R.id.iv_bottom_bar_3:
                if (AppUtils.isFastClick()) {
                    fragments[2].scrollToTop();
                } else {
                    viewPager.setCurrentItem(2, true);
                }
                break;
            case R.id.iv_bottom_bar_4:
                if (AppUtils.isFastClick()) {
                    fragments[3].scrollToTop();
                } else {
                    viewPager.setCurrentItem(3, true);
                }
                break;
            case R.id.iv_top_bar_right:
                // Opens CategoryActivity, after logging device info, unless AppUtils.isFastClick
                // returns true.
                if (!AppUtils.isFastClick()) {
                    Intent intent = new Intent(this, CategoryActivity.class);
                    LogUtils.d(TAG, AppUtils.getDeviceInfo(this));
                    startActivity(intent);
                }
                break;
            case R.id.update_later:
                // Ignoring saves this ver_name under KEY_IGNORED_VERSION, and HomeUpdateCallback
                // then skips that version on later checks. The dialog closes either way.
                if (null != updateInfo) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor edit = prefs.edit();
                    String data = updateInfo.getData().getVer().getVer_name();
                    edit.putString(KEY_IGNORED_VERSION, data);
                    edit.apply();
                }
                updateDialog.dismiss();
                break;
            case R.id.update_now:
                // Passes the version's market URL to DownloadService under the extra key url.
                if (null != updateInfo) {
                    Intent startIntent = new Intent(this, DownloadService.class);
                    startIntent.putExtra("url", updateInfo.getData().getVer().getMarket());
                    startService(startIntent);
                }
                updateDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Matches each attaching fragment by type to its fixed slot; this also fills the array again
     * for fragments the manager restores after recreation.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentBrand) {
            fragments[2] = (FragmentBrand) fragment;
        } else if (fragment instanceof FragmentDiscoveryPicture) {
            fragments[1] = (FragmentDiscoveryPicture) fragment;
        } else if (fragment instanceof FragmentFirstPage) {
            fragments[0] = (FragmentFirstPage) fragment;
        } else if (fragment instanceof FragmentSettings) {
            fragments[3] = (FragmentSettings) fragment;
        }
    }

    /**
     * Updates the title and the bar selection. On page 3, the settings slot, the right button is
     * hidden and that fragment reloads its cache size; any other page shows the button again.
     */
    @Override
    public void onPageSelected(int i) {
        topBarTitle.setText(pageAdapter.getPageTitle(i));
        updateBottomBarSelection(i);
        if (i == 3) {
            topBarRight.setVisibility(View.INVISIBLE);
            ((FragmentSettings) fragments[3]).loadCacheSize();
        } else {
            topBarRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Scrolls the current page to the top, using the fragment in the matching slot.
     */
    @Override
    protected void onActionBarRefresh() {
        int currentItem = viewPager.getCurrentItem();
        fragments[currentItem].scrollToTop();
    }

    /**
     * Sends the version name, version code, OS and pid as JSON inside the init URL; when no
     * network is available nothing is sent and no retry is scheduled.
     */
    private void checkUpdate(Context context) {
        if (AdManager.isNetworkAvailable(this)) {
            RequestBeanInit bean = new RequestBeanInit();
            bean.setOs(AppConstants.OS);
            bean.setVer(AppUtils.getVersionName(context));
            bean.setVer_code(AppUtils.getVersionCode(context));
            bean.setPid(AppUtils.getPid(context));
            String url = UrlBuilder.getInitUrl(context, JsonUtils.toJson(bean));
            LogUtils.d(TAG, "checkUpdate url = " + url);
            AdManager.request(url, new HomeUpdateCallback(this));
        }
    }

    private void showUpdateDialog(InitResponseWrapperBean response) {
        // A new Dialog is built on each call and stored in updateDialog, which the button handlers
        // in onClick dismiss.
        updateDialog = new Dialog(this, R.style.dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.update_dialog_layout, null);
        TextView updateContent = (TextView) root.findViewById(R.id.tv_update_dialog_desc);
        LinearLayout needUpdateRoot = (LinearLayout) root.findViewById(R.id.ll_update_dialog_need_update);
        TextView notNeedUpdate = (TextView) root.findViewById(R.id.tv_update_dialog_not_need_update);
        // Shows the need-update section and hides the not-needed text.
        needUpdateRoot.setVisibility(View.VISIBLE);
        notNeedUpdate.setVisibility(View.GONE);
        updateContent.setText(response.getData().getVer().getDesc());
        TextView updateNow = (TextView) needUpdateRoot.findViewById(R.id.update_now);
        TextView updateLater = (TextView) needUpdateRoot.findViewById(R.id.update_later);
        updateLater.setText(R.string.ignore_current_ver);
        // Both buttons go to onClick, which tells them apart by view id.
        updateNow.setOnClickListener(this);
        updateLater.setTag(response);
        updateLater.setOnClickListener(this);
        updateDialog.setContentView(root);
        updateDialog.show();
    }

    public void refreshFragments() {
        // Calls retry on every fragment that has attached, skipping empty slots.
        for (FragmentBase fragmentBase : fragments) {
            if (null != fragmentBase) {
                fragmentBase.retry();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate to reopen the same page.
        outState.putInt(KEY_SAVED_INDEX, viewPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the app's background handler and starts the update check, whose answer comes back
     * on the main thread.
     */
    static class HomeDelayedRunnable implements Runnable {
        private final HomeActivity activity;

        HomeDelayedRunnable(HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.checkUpdate(activity);
        }
    }

    /**
     * Init answer {"code":0,"data":{"ver":{"ver_name","ver_code","desc","market"}}}. The dialog
     * shows when ver_code is above this app's version code and ver_name is not the one the user
     * ignored. Failures stay silent.
     */
    static class HomeUpdateCallback implements HttpResponseCallback {
        private final HomeActivity activity;

        HomeUpdateCallback(HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // Stops when the activity is finishing or the code is anything but 0; a missing code
            // reads as -1 and also stops.
            if (activity.isFinishing() || response.optInt("code", -1) != 0) {
                return;
            }
            InitResponseWrapperBean bean = GsonUtils.json2bean(response.toString(), InitResponseWrapperBean.class);
            // Answers without data or ver are ignored.
            if (bean.getData() == null || bean.getData().getVer() == null) {
                return;
            }
            InitResponseWrapperBean.VersionBean ver = bean.getData().getVer();
            String ignored = PreferenceManager.getDefaultSharedPreferences(activity).getString(KEY_IGNORED_VERSION, null);
            // Example: ver_code 12 against an installed code of 11, with ver_name 1.2, shows the
            // dialog when the ignored name is absent or 1.1, but not when it is 1.2.
            if (ver.getVer_code() > AppUtils.getVersionCode(activity)
                    && (ignored == null || !ignored.equals(ver.getVer_name()))) {
                // Stored before the dialog shows so its buttons can read it.
                activity.updateInfo = bean;
                activity.showUpdateDialog(bean);
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
        }
    }
}

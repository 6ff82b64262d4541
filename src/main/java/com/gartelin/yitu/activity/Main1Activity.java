/*
 * Shows the main image pager. It loads pages of images from the server and stores page one in
 * SharePreference, so the next start can show it at once. getData first tries that stored answer
 * and, if there is one, schedules a refresh one second later; otherwise it sends a request, and
 * dataCallBack passes the reply through processData, which appends the items to data. The activity
 * also binds CacheService, starts or cancels its job from a popup menu, and shows the job's
 * progress through onFileCreate once onServiceConnected has registered it as listener.
 */
package com.gartelin.yitu.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.AllListRequestInfo;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.bean.TypeBean;
import com.gartelin.yitu.database.CacheDBHelper;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.http.UrlUtil;
import com.gartelin.yitu.interfaces.OnCacheFileChangeListener;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.service.CacheService;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.util.SharePreference;
import com.gartelin.yitu.util.ToastManager;
import com.gartelin.yitu.util.Values;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class Main1Activity extends ImagePageFatherActivity implements
        OnCacheFileChangeListener {

    /**
     * getData reads the stored page only while this is true; dataCallBack clears data on the first
     * successful answer that arrives while it is still true, so live items replace stored ones.
     */
    protected boolean isReadCache = true;

    private PopupWindow menu_pop;
    private TextView cache_text;
    private ImageView cancel_cache;
    LinearLayout cache_all;

    /**
     * Percent of the cache job done, 0 to 100; set back to 0 when a job starts, is cancelled or
     * finishes.
     */
    private float cache_progress = 0;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; the menu's start
     * and cancel handlers use it directly, so they need the service bound.
     */
    private CacheService.CacheBinder mBinder;
    private ServiceConnection connection;
    // The images that the running cache job saves: the list's first Values.PAGE_SIZE, as
    // CacheService takes them
    private int cache_total;
    // True when the last answer given to processData was taken (err_code "0")
    private boolean isAnswerTaken;

    /**
     * Each delivered message puts the pager into its refreshing state; removeMessages then drops
     * any other pending what=0 message, so a burst of calls gives one refresh.
     */
    Handler hd = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            Logger.e("Message", "setRefreshing");
            main_re_viewpager.setRefreshing();
            hd.removeMessages(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BIND_AUTO_CREATE creates CacheService if needed; the connection is kept in a field so
        // onDestroy can unbind the same one.
        bindService(new Intent(c, CacheService.class), connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBinder = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.d("onServiceConnected", "onServiceConnected");
                mBinder = (CacheService.CacheBinder) service;
                if (mBinder != null) {
                    // From here on the service reports each saved file to onFileCreate.
                    mBinder.setOnCacheFileChangeListener(Main1Activity.this);
                }
            }
        }, BIND_AUTO_CREATE);

        // A pull on the pager goes to onPullDownToRefresh, which this class takes from its parent.
        main_re_viewpager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {
            @Override
            public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
                onPullDownToRefresh(refreshView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bind of onCreate; the service keeps no listener on this screen.
        if (mBinder != null) {
            mBinder.removeOnCacheFileChangeListener();
        }
        unbindService(connection);
    }

    /**
     * Waits 1000 ms before refreshing, so the stored page is shown first; see hd.
     */
    private void startRefresh(){
        hd.sendEmptyMessageDelayed(0,1000);
    }

    /**
     * Gives the top-left button the menu icon and makes it open the popup menu.
     */
    protected void setTopButton() {
        top_button.setImageResource(R.drawable.bg_menu_click);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopMenu();
            }
        });
    }

    /**
     * Builds a new popup on every call and reassigns cache_all, cancel_cache and cache_text.
     * Progress callbacks therefore update only the most recently opened menu, whose cache_all
     * stays unclickable while a job runs, as the old one's did.
     */
    private void showTopMenu() {
        View v = LayoutInflater.from(c).inflate(R.layout.menu_layout,
                null);

        ImageView close = (ImageView) v.findViewById(R.id.close);
        LinearLayout all_type = (LinearLayout) v
                .findViewById(R.id.all_type);
        LinearLayout clear_cache = (LinearLayout) v
                .findViewById(R.id.clear_cache);
        LinearLayout my_favorite = (LinearLayout) v
                .findViewById(R.id.my_favorite);
        LinearLayout about = (LinearLayout) v
                .findViewById(R.id.about);
        // Read from the previous popup before cache_all is reassigned: an unclickable old button
        // means a cache job is still running.
        boolean isJobRunning = cache_all != null && !cache_all.isClickable();
        cache_all = (LinearLayout) v.findViewById(R.id.cache_all);
        View shadow = v.findViewById(R.id.shadow);

        cancel_cache = (ImageView) v.findViewById(R.id.cancel_cache);
        cache_text = (TextView) v.findViewById(R.id.cache_text);

        // Every menu item goes to this activity's onClick, which switches on the view id.
        cancel_cache.setOnClickListener(this);
        close.setOnClickListener(this);
        all_type.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        my_favorite.setOnClickListener(this);
        about.setOnClickListener(this);
        cache_all.setOnClickListener(this);
        cache_all.setClickable(!isJobRunning);
        shadow.setOnClickListener(this);

        // Fills the screen; the last argument makes the popup focusable, so it receives touch and
        // key events.
        menu_pop = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        menu_pop.showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own views first; ids not listed below match no case here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close:
            case R.id.shadow:
                if (menu_pop != null && menu_pop.isShowing()) {
                    menu_pop.dismiss();
                }
                break;
            case R.id.all_type:
                startActivity(new Intent(c, ColumnActivity.class));
                break;
            case R.id.clear_cache:
                // A running job is cancelled and the menu reset first; the image loader's disk and
                // memory caches, the saved bitmaps and the cache database are then cleared whether
                // or not a job ran.
                if (GarteLinYiTuApp.isCacheing) {
                    cache_progress = 0;
                    cache_text.setText("缓存所有图片");
                    cancel_cache.setVisibility(View.GONE);
                    cache_all.setClickable(true);
                    mBinder.onCancel();
                }
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                SaveImageHelper.clearBitmapCache();
                CacheDBHelper.getDBHelperInstance(c).clearCacheDB();
                Toast.makeText(c, "已清空所有缓存", Toast.LENGTH_SHORT).show();
                break;
            case R.id.my_favorite:
                startActivity(new Intent(c, FavoriteActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(c, AboutUsActivity.class));
                break;
            case R.id.cache_all:
                cache_progress = 0;
                cache_text.setText("已缓存0%");
                cache_all.setClickable(false);
                cancel_cache.setVisibility(View.VISIBLE);

                // Set before onStart, so onFileCreate divides by this job's size: with 50 loaded
                // items and a PAGE_SIZE of 20 it is 20, and with an empty list it is 0.
                cache_total = Math.min(Values.PAGE_SIZE, data.size());
                mBinder.onStart(data);
                break;
            case R.id.cancel_cache:
                cache_progress = 0;
                cache_text.setText("缓存图片");
                cancel_cache.setVisibility(View.GONE);
                cache_all.setClickable(true);
                mBinder.onCancel();
                break;
        }
    }

    /**
     * Empties data, then refills it from the stored page-one answer through processData; returns
     * true whenever something was stored, even if processData rejects it.
     */
    protected boolean getCacheData() {
        data.clear();
        String cache = SharePreference.getInstance(c).readString(
                Values.ColumnDetailResult, "");
        if (!TextUtils.isEmpty(cache)) {
            processData(cache);
            return true;
        }
        return false;
    }

    /**
     * While isReadCache holds and a stored page exists, that page is shown and a live refresh
     * scheduled; in every other case the page in page_index is requested.
     */
    @Override
    public void getData() {

        if (isReadCache) {
            Logger.e("isReadCache", isReadCache);
            if (getCacheData()) {
                isReadCache = false;
                startRefresh();
            } else {
                refresh();
            }
        } else {
            refresh();
        }
    }

    /**
     * Requests page page_index of PAGE_SIZE items; this activity is the callback, so the reply
     * arrives in dataCallBack.
     */
    private void refresh() {
        AllListRequestInfo info = new AllListRequestInfo();
        info.setPage_size(String.valueOf(Values.PAGE_SIZE));
        info.setPage(String.valueOf(page_index));
        Gson gson = new Gson();
        NetworkAccess.getInstance(this).dataLoad(UrlUtil.URL_a_getSpecialImage,
                UrlUtil.URL_c, gson.toJson(info), this);
    }

    @Override
    public void processData(String json) {

        // A parse failure leaves this null, so it is handled like a non-zero err_code and goes to
        // netError.
        TypeBean columnDetail = null;
        try {
            columnDetail = GsonUtils.json2bean(json, TypeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isAnswerTaken = columnDetail != null && "0".equals(columnDetail.err_code);
        if (isAnswerTaken) {
            // An empty page means there are no more: pulling from the end is turned off, and
            // page_index steps back so the last page with items stays current.
            if (columnDetail.data == null || columnDetail.data.isEmpty()) {
                main_re_viewpager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                ToastManager.show(c, "没有数据了");
                if (page_index > 1) {
                    page_index--;
                }
            } else {
                for (ImageInfo columnItemDetail : columnDetail.data) {
                    // Every stored item gets a group_id; an item with img_id 15 and no group gets
                    // group_id 15.
                    if (TextUtils.isEmpty(columnItemDetail.group_id)) {
                        columnItemDetail.group_id = columnItemDetail.img_id;
                    }
                    data.add(columnItemDetail);
                }
            }
            // Also runs for an empty page, so the view shows whatever data already holds.
            notifyUI();
        } else {
            netError();
        }
    }

    /**
     * On a failed request, page one falls back to the stored answer and a later page rolls
     * page_index back, so that page is asked for again.
     */
    @Override
    public void dataCallBack(boolean isSuccess, String result) {
        if (isSuccess) {
            if (isReadCache) {
                data.clear();
                isReadCache = false;
            }
            processData(result);
            // Only page one is stored, together with its time, and only an answer that
            // processData took. getCacheData and the staleness check in onResume read these.
            if (page_index == 1 && isAnswerTaken) {
                SharePreference.getInstance(c).saveString(
                        Values.ColumnDetailResult, result);
                SharePreference.getInstance(c).saveLong(Values.LastRequestTime,
                        System.currentTimeMillis());
            }
        } else {
            if (page_index == 1) {
                getCacheData();
            } else if (page_index > 1) {
                page_index--;
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads on return from a pause when more than 24 hours (86,400,000 ms) have passed since
        // the last stored request; with no stored time the read gives 0, so any pause reloads.
        if (ispause
                && System.currentTimeMillis()
                - SharePreference.getInstance(c).readLong(
                Values.LastRequestTime, 0) > 1000 * 60 * 60 * 24) {
            getData();
        }
        super.onResume();
    }

    @Override
    public void netError() {
        // Steps back only while above 1, so the failed page is requested again next time.
        if (page_index > 1) {
            page_index--;
        }
        super.netError();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Loads the next page when the item 20 before the end is selected, e.g. position 20 of 40;
        // only that exact position triggers it, and a list shorter than 20 never does.
        if (data.size() - 20 == position) {
            ++page_index;
            getData();
        }
    }

    /**
     * Writes to the views of the menu last built by showTopMenu; a job can only be started from
     * that menu, so it has been built by the time progress arrives.
     */
    @Override
    public void onFileCreate(String path, int fileNum) {
        Logger.e("onFileCreate", "onFileCreate");
        // Percentage of the images cached. 7 files of 20 images give 35.0. The ".0" pattern
        // prints no leading zero, so 0.5 shows as ".5".
        cache_progress = ((float) fileNum) / cache_total;
        cache_progress = cache_progress * 100;
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        String p = decimalFormat.format(cache_progress);
        cache_text.setText("已缓存" + p + "%");
        // Completion is detected only when fileNum equals the number of images exactly.
        if (fileNum == cache_total) {
            // The same reset as a cancel, so the menu can start a new job.
            cache_progress = 0;
            Toast.makeText(c, "缓存完成", Toast.LENGTH_SHORT).show();
            cache_text.setText("缓存图片");
            cancel_cache.setVisibility(View.GONE);
            cache_all.setClickable(true);
        }
    }
}

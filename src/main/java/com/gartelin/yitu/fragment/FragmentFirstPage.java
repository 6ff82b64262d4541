/*
 * Shows the home list page. onCreateView builds an adapter over a page-data object and an ad map
 * that the response callbacks fill in place, then calls loadMainPage. loadMainPage either posts a
 * 500 ms no-network ending or requests the page. A successful page answer fills the data, ends
 * loading and, if ads are enabled, requests the ads, whose answer fills the ad map and refreshes
 * the adapter. Pull-to-refresh and retry run loadMainPage again. Pause and resume are passed on to
 * the adapter, and tapping the error image asks HomeActivity to refresh its fragments.
 */
package com.gartelin.yitu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.HomeActivity;
import com.gartelin.yitu.adapter.HomePageListAdapter;
import com.gartelin.yitu.bean.HomePageFirstPageBean;
import com.gartelin.yitu.bean.HomePageItemAdBean;
import com.gartelin.yitu.bean.RequestBeanAds;
import com.gartelin.yitu.bean.RequestBeanHomePage;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFirstPage extends FragmentBase implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String FIRST_PAGE_TAG = "FragmentFirstPage";
    private boolean paused;
    /**
     * A Handler built with no arguments posts to the Looper of the thread that creates the
     * fragment. The delayed runnables of this class and its subclasses all go through it.
     */
    protected Handler handler = new Handler();
    private ListView listView;
    protected PullToRefreshListView pullListView;
    protected HomePageListAdapter adapter;
    /**
     * Created once and handed to the adapter. Callbacks only call its setters, so the adapter
     * keeps seeing the same object.
     */
    protected HomePageFirstPageBean firstPageData = new HomePageFirstPageBean();
    /**
     * Ads are keyed by the position they show at. The adapter receives this same map, so filling
     * it and calling refresh is enough to show them.
     */
    SparseArray<HomePageItemAdBean> adCache = new SparseArray();
    /**
     * Starts true, so a failure before any page data arrives shows the full error layout; once
     * data is shown, a failure shows a toast instead.
     */
    protected boolean showErrorLayout = true;
    private View loadingLayout;
    private View netErrorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list_page, container, false);

        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        netErrorLayout = view.findViewById(R.id.net_error_layout);
        // The error image is the only view wired to onClick here.
        netErrorLayout.findViewById(R.id.iv_net_error).setOnClickListener(this);

        pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_first_page);
        listView = pullListView.getRefreshableView();

        adapter = new HomePageListAdapter(getActivity(),
                firstPageData, adCache);
        listView.setAdapter(adapter);
        pullListView.setOnRefreshListener(this);

        // Each creation of the view starts a fresh load of the page.
        loadMainPage();
        return view;
    }

    protected void onPrepare() {
    }

    protected void onLoadComplete() {
        // When pullListView.isRefreshing() is true, finishing is posted 500 ms later. The loading
        // layout and adapter are updated at once either way.
        if (pullListView.isRefreshing()) {
            handler.postDelayed(new RefreshCompleteRunnable(this), 500);
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        // The adapter is refreshed on failure too, so it redraws with whatever data it already
        // holds.
        adapter.refresh();
    }

    /**
     * Called after onLoadComplete in every path shown, so the loading layout is already gone when
     * the error appears.
     */
    protected void showNetError() {
        if (showErrorLayout) {
            netErrorLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show(getActivity(), R.string.toast_net_error);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMainPage();
    }

    protected String buildPageUrl() {
        RequestBeanHomePage content = new RequestBeanHomePage();
        content.setSize1(AppUtils.getPrimaryImageSize(getActivity()));
        content.setSize2(AppUtils.getSecondaryImageSize(getActivity()));
        // size3 reuses the secondary size, so the request carries only two distinct sizes.
        content.setSize3(AppUtils.getSecondaryImageSize(getActivity()));
        return UrlBuilder.getHomePageUrl(getActivity(), JsonUtils.toJson(content));
    }

    protected String buildAdsUrl() {
        RequestBeanAds bean = new RequestBeanAds();
        // "index" selects the home page's ads; FragmentBrand overrides this with "brand".
        bean.setPos("index");
        bean.setOs(AppConstants.OS);
        return UrlBuilder.getAdsUrl(getActivity(), JsonUtils.toJson(bean));
    }

    /**
     * Unlike the grid base, no loading flag is kept here, so each call, whether from a pull, a
     * retry or onCreateView, sends its own request.
     */
    protected void loadMainPage() {
        if (!AdManager.isNetworkAvailable(getActivity())) {
            handler.postDelayed(new FirstPageNetRetryRunnable(this), 500);
        } else {
            if (pullListView.getVisibility() != View.VISIBLE) {
                pullListView.setVisibility(View.VISIBLE);
            }

            String url = buildPageUrl();
            LogUtils.log("TAG", "getMainUrl  = " + url);

            AdManager.request(url, new FirstPageCallback(this));
        }
    }

    /**
     * Called only from FirstPageCallback after a page success, so ads are never asked for before
     * the page data is in.
     */
    protected void loadAds() {
        String url = buildAdsUrl();
        LogUtils.log(FIRST_PAGE_TAG, "requestAds url" + url);
        AdManager.request(url, new AdsCallback(this));
    }

    @Override
    public void scrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This marks that onPause() ran, so onResume() resumes the adapter only after a pause. The
        // first onResume() leaves the adapter alone.
        paused = true;
        // The adapter is null if the fragment pauses before onCreateView has run.
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the adapter calls, so a second onResume() without an onPause()
        // in between does nothing. The adapter is resumed before it is restarted.
        if (paused) {
            paused = false;
            if (adapter != null) {
                adapter.resume();
                adapter.restart();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_net_error:
                ((HomeActivity) getActivity()).refreshFragments();
                break;
        }
    }

    @Override
    public void retry() {
        // The loading layout is shown and the error layout hidden before the request, and
        // onLoadComplete hides the loading layout again.
        loadingLayout.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.INVISIBLE);
        loadMainPage();
    }

    static class RefreshCompleteRunnable implements Runnable {
        private final FragmentFirstPage fragment;

        RefreshCompleteRunnable(FragmentFirstPage fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // This ends the pull animation 500 ms after the data was applied.
            fragment.pullListView.onRefreshComplete();
        }
    }

    /**
     * No network: the load ends and the net-error layout (or, once data is shown, a toast) offers
     * the retry.
     */
    static class FirstPageNetRetryRunnable implements Runnable {
        private final FragmentFirstPage fragment;

        FirstPageNetRetryRunnable(FragmentFirstPage fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.onLoadComplete();
            fragment.showNetError();
        }
    }

    /**
     * Page answer {"code":0,"data":HomePageFirstPageBean}. Its posters and contents go into the
     * firstPageData the adapter holds; then the ads are asked for. Any other answer counts as a
     * failure.
     */
    static class FirstPageCallback implements HttpResponseCallback {
        private final FragmentFirstPage fragment;

        FirstPageCallback(FragmentFirstPage fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            JSONObject data = response.optJSONObject("data");
            // A missing code reads as -1, so {"data":{}} fails, and so does
            // {"code":1,"data":{...}}. Only code 0 with a data object goes on.
            if (response.optInt("code", -1) != 0 || data == null) {
                onFailure(statusCode, null);
                return;
            }
            // A detached fragment drops the answer without ending the load or showing anything.
            if (fragment.getActivity() == null) {
                return;
            }
            HomePageFirstPageBean page = GsonUtils.json2bean(data.toString(), HomePageFirstPageBean.class);
            // Only posters and contents are copied into the shared object; any other field of the
            // parsed page is dropped.
            fragment.firstPageData.setPosters(page.getPosters());
            fragment.firstPageData.setContents(page.getContents());
            // Once the page has data, a later failure only shows a toast.
            fragment.showErrorLayout = false;
            fragment.onLoadComplete();
            // GarteLinYiTuApp.showAds is read at the moment the page succeeds, so the ad request
            // depends on its value at that point.
            if (GarteLinYiTuApp.showAds) {
                fragment.loadAds();
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            // Nothing is done when the fragment is detached, because showNetError needs the
            // activity for its toast.
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.onLoadComplete();
            fragment.showNetError();
        }
    }

    /**
     * Ads answer {"code":0,"data":{"list":[HomePageItemAdBean...]}}. Each ad is kept under its
     * "position" (else its list index): the ad of position p shows above the page's section p.
     * Without ads the page stays as it is.
     */
    static class AdsCallback implements HttpResponseCallback {
        private final FragmentFirstPage fragment;

        AdsCallback(FragmentFirstPage fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            JSONArray list = JsonUtils.getDataList(response);
            if (list == null) {
                return;
            }
            // The map is cleared only when an ad list arrived, so ads from an earlier answer are
            // replaced in full, never merged.
            fragment.adCache.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject ad = list.optJSONObject(i);
                // For the list [{"position":3,...},{...}], the first ad is keyed 3 and the second
                // ad 1, its index. An ad with a repeated position overwrites the earlier one.
                fragment.adCache.put(ad.optInt("position", i), GsonUtils.json2bean(ad.toString(), HomePageItemAdBean.class));
            }
            fragment.adapter.refresh();
        }

        /**
         * On failure the ad map is left as it was, so any ads from an earlier answer stay on
         * screen.
         */
        @Override
        public void onFailure(int statusCode, Throwable e) {
        }
    }
}

/*
 * Runs the brand page on the first-page machinery, with a brand URL for the page and ads requested
 * under position "brand". The page answer is parsed by the inherited first-page callback, which
 * fills the shared page data and then asks for ads through this class's buildAdsUrl. The first
 * load is deferred by 100 ms. After that, each load checks the network and either requests the
 * page or, after 500 ms, ends the load with the error view.
 */
package com.gartelin.yitu.fragment;

import android.view.View;

import com.gartelin.yitu.bean.RequestBeanAds;
import com.gartelin.yitu.bean.RequestBeanHomePage;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.UrlBuilder;

public class FragmentBrand extends FragmentFirstPage {
    public static final String BRAND_TAG = "FragmentBrand";
    /**
     * This is true only until the first loadMainPage call, which onCreateView makes, so only that
     * call is deferred.
     */
    private boolean firstLoad = true;

    @Override
    protected String buildPageUrl() {
        RequestBeanHomePage content = new RequestBeanHomePage();
        content.setSize1(AppUtils.getPrimaryImageSize(getActivity()));
        content.setSize2(AppUtils.getSecondaryImageSize(getActivity()));
        // size3 uses the secondary image size, the same as size2, just as on the first page.
        content.setSize3(AppUtils.getSecondaryImageSize(getActivity()));
        return UrlBuilder.getBrandPageUrl(getActivity(), JsonUtils.toJson(content));
    }

    @Override
    protected String buildAdsUrl() {
        RequestBeanAds bean = new RequestBeanAds();
        // "brand" selects this page's ads; the parent class sends "index" instead.
        bean.setPos("brand");
        bean.setOs(AppConstants.OS);
        return UrlBuilder.getAdsUrl(getActivity(), JsonUtils.toJson(bean));
    }

    @Override
    protected void loadMainPage() {
        // The first call only reschedules itself. When BrandFirstLoadRunnable runs 100 ms later,
        // firstLoad is false, so that call takes the network check below.
        if (firstLoad) {
            firstLoad = false;
            handler.postDelayed(new BrandFirstLoadRunnable(this), 100);
        } else if (!AdManager.isNetworkAvailable(getActivity())) {
            // With no network, the load ends after 500 ms and the error layout, or a toast once
            // data is shown, offers the retry.
            handler.postDelayed(new BrandNetRetryRunnable(this), 500);
        } else {
            if (pullListView.getVisibility() != View.VISIBLE) {
                pullListView.setVisibility(View.VISIBLE);
            }

            String url = buildPageUrl();
            LogUtils.log(BRAND_TAG, "getMainUrl  = " + url);

            // BrandPageCallback is a FirstPageCallback, so a success fills firstPageData and, when
            // ads are enabled, calls loadAds, which reaches buildAdsUrl above.
            AdManager.request(url, new BrandPageCallback(this));
        }
    }

    /**
     * This calls loadMainPage again rather than requesting directly, so the network check and the
     * list's visibility still apply.
     */
    static class BrandFirstLoadRunnable implements Runnable {
        private final FragmentBrand fragment;

        BrandFirstLoadRunnable(FragmentBrand fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.loadMainPage();
        }
    }

    static class BrandNetRetryRunnable extends FirstPageNetRetryRunnable {
        BrandNetRetryRunnable(FragmentBrand fragment) {
            super(fragment);
        }
    }

    /**
     * The brand page's answer has the first page's shape.
     */
    static class BrandPageCallback extends FirstPageCallback {
        BrandPageCallback(FragmentBrand fragment) {
            super(fragment);
        }
    }
}

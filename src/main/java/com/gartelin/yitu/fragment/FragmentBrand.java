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
    private boolean firstLoad = true;

    @Override
    protected String buildPageUrl() {
        RequestBeanHomePage content = new RequestBeanHomePage();
        content.setSize1(AppUtils.getPrimaryImageSize(r()));
        content.setSize2(AppUtils.getSecondaryImageSize(r()));
        content.setSize3(AppUtils.getSecondaryImageSize(r()));
        return UrlBuilder.getBrandPageUrl(q(), JsonUtils.toJson(content));
    }

    @Override
    protected String buildAdsUrl() {
        RequestBeanAds bean = new RequestBeanAds();
        // Only the ad position differs here: "brand" instead of the parent's "index".
        bean.setPos("brand");
        bean.setOs(AppConstants.OS);
        return UrlBuilder.getAdsUrl(q(), JsonUtils.toJson(bean));
    }

    @Override
    protected void loadMainPage() {
        // Only the very first call is deferred 100 ms through BrandFirstLoadRunnable. Later calls
        // go through the network check.
        if (firstLoad) {
            firstLoad = false;
            handler.postDelayed(new BrandFirstLoadRunnable(this), 100);
        } else if (!AdManager.isNetworkAvailable(r())) {
            // With no network, no request is made. BrandNetRetryRunnable is posted 500 ms later
            // instead.
            handler.postDelayed(new BrandNetRetryRunnable(this), 500);
        } else {
            if (pullListView.getVisibility() != View.VISIBLE) {
                pullListView.setVisibility(View.VISIBLE);
            }

            String build = buildPageUrl();
            LogUtils.log(BRAND_TAG, "getMainUrl  = " + build);

            AdManager.request(build, new BrandPageCallback(this));
        }
    }
}

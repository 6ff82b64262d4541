package com.gartelin.yitu.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.HomeActivity;
import com.gartelin.yitu.adapter.FindPageImgAdapter;
import com.gartelin.yitu.bean.FindPageImgBean;
import com.gartelin.yitu.bean.RequestBeanDiscovery;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.ArrayList;

public class FragmentDiscoveryPicture extends FragmentGridImgBase implements View.OnClickListener {
    public static final String DISCOVERY_PICTURE_TAG = "FragmentDiscoveryPicture";
    ArrayList<FindPageImgBean> pictures = new ArrayList();

    @Override
    protected BaseAdapter createAdapter() {
        return new FindPageImgAdapter(q(), pictures, true);
    }

    @Override
    int getItemCount() {
        return pictures.size();
    }

    @Override
    protected void loadInitialData() {
        // The first load is deferred 50 ms through DiscoveryLoadRunnable, instead of calling
        // requestPage directly as the base class does.
        handler.postDelayed(new DiscoveryLoadRunnable(this), 50);
    }

    @Override
    void loadData(boolean refresh) {
        // No page number is sent, so a refresh and a next-page load build the same request. The
        // refresh flag reaches only the callback.
        RequestBeanDiscovery bean = new RequestBeanDiscovery();
        bean.setCount(AppConstants.PAGE_SIZE);
        bean.setSize(AppUtils.getPrimaryImageSize(r()));

        String build = UrlBuilder.getDiscoveryUrl(q(), JsonUtils.toJson(bean));
        LogUtils.log(DISCOVERY_PICTURE_TAG, "url = " + build);

        AdManager.request(build, new DiscoveryLoadCallback(this, refresh));
    }

    @Override
    public void onClick(View v) {
        // This replaces the base onClick, which would call retry(). It asks the activity to
        // refresh every fragment, so r() must be a HomeActivity.
        switch (v.getId()) {
            case R.id.iv_net_error:
                ((HomeActivity) r()).refreshFragments();
                break;
        }
    }
}

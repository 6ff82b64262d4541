/*
 * Shows a pull-to-refresh list of discovery pictures on the shared grid base. The first request is
 * posted 50 ms after the view is created. Each request sends a picture count and image size, and
 * the callback either replaces the pictures (refresh) or appends to them (scrolled to the end).
 * The callback then decides whether a later failure shows the error layout or a toast. Tapping the
 * error image asks the home activity to refresh all its fragments.
 */
package com.gartelin.yitu.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.HomeActivity;
import com.gartelin.yitu.adapter.FindPageImgAdapter;
import com.gartelin.yitu.bean.FindPageImgBean;
import com.gartelin.yitu.bean.RequestBeanDiscovery;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class FragmentDiscoveryPicture extends FragmentGridImgBase implements View.OnClickListener {
    public static final String DISCOVERY_PICTURE_TAG = "FragmentDiscoveryPicture";
    /**
     * The adapter is built over this same list, so the callback changes it in place and then
     * notifies the adapter.
     */
    ArrayList<FindPageImgBean> pictures = new ArrayList();

    @Override
    protected BaseAdapter createAdapter() {
        return new FindPageImgAdapter(getActivity(), pictures, true);
    }

    @Override
    int getItemCount() {
        return pictures.size();
    }

    @Override
    protected void loadInitialData() {
        // This replaces the base call to requestPage(true) made from onCreateView, so the first
        // load starts 50 ms after the view is created.
        handler.postDelayed(new DiscoveryLoadRunnable(this), 50);
    }

    @Override
    void loadData(boolean refresh) {
        // The request carries no page number or offset, so loading the next page sends the same
        // body as a refresh. The refresh flag only decides, in the callback, whether the list is
        // cleared first.
        RequestBeanDiscovery bean = new RequestBeanDiscovery();
        bean.setCount(AppConstants.PAGE_SIZE);
        bean.setSize(AppUtils.getPrimaryImageSize(getActivity()));

        String url = UrlBuilder.getDiscoveryUrl(getActivity(), JsonUtils.toJson(bean));
        LogUtils.log(DISCOVERY_PICTURE_TAG, "url = " + url);

        AdManager.request(url, new DiscoveryLoadCallback(this, refresh));
    }

    @Override
    public void onClick(View v) {
        // This replaces the base onClick, which would call retry(). It asks the activity to
        // refresh every fragment, so getActivity() must be a HomeActivity.
        switch (v.getId()) {
            case R.id.iv_net_error:
                ((HomeActivity) getActivity()).refreshFragments();
                break;
        }
    }

    static class DiscoveryLoadRunnable implements Runnable {
        private final FragmentDiscoveryPicture fragment;

        DiscoveryLoadRunnable(FragmentDiscoveryPicture fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // requestPage applies the network check and the loading guard before it reaches
            // loadData.
            fragment.requestPage(true);
        }
    }

    /**
     * Discovery answer {"code":0,"data":{"list":[FindPageImgBean...]}}. A refresh replaces the
     * pictures, a next load appends to them. Any other answer counts as a failure.
     */
    static class DiscoveryLoadCallback implements HttpResponseCallback {
        private final FragmentDiscoveryPicture fragment;
        private final boolean refresh;

        DiscoveryLoadCallback(FragmentDiscoveryPicture fragment, boolean refresh) {
            this.fragment = fragment;
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            JSONArray list = JsonUtils.getDataList(response);
            // An answer without a data list, such as {"code":0,"data":{}}, takes the failure path,
            // so the loading state still ends.
            if (list == null) {
                onFailure(statusCode, null);
                return;
            }
            // Only a refresh clears the list first. A next-page answer with 7 entries added to 14
            // shown pictures leaves 21.
            if (refresh) {
                fragment.pictures.clear();
            }
            for (int i = 0; i < list.length(); i++) {
                fragment.pictures.add(GsonUtils.json2bean(list.optJSONObject(i).toString(), FindPageImgBean.class));
            }
            // The adapter is notified before onLoadComplete clears the loading flag.
            fragment.adapter.notifyDataSetChanged();
            // Once pictures are shown, a later failure only shows a toast.
            fragment.showErrorLayout = fragment.pictures.isEmpty();
            fragment.onLoadComplete();
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            // Ending the load first clears the loading flag, so a later scroll or retry can send a
            // request again.
            fragment.onLoadComplete();
            // The error is shown only while the fragment is attached to an activity, since a toast
            // needs it.
            if (fragment.getActivity() != null) {
                fragment.showNetError();
            }
        }
    }
}

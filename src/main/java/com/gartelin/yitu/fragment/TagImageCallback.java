/*
 * Applies one page of tag images to FragmentTag, writing directly into its images list, footer,
 * error layout and adapter. Both paths end in onLoadComplete. Both also return early without
 * touching the fragment once it has no activity.
 */
package com.gartelin.yitu.fragment;

import android.view.View;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.IssueImageBean;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.ToastManager;
import com.gartelin.yitu.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签图片一页的应答 {"code":0,"data":{"list":[...]}}，list 的每项按 IssueImageBean 的字段读
 * （url_img 是网格和大图用的地址）。刷新时替换 FragmentTag 的图片，否则接在后面；不满一页说明
 * 没有更多了，列表底部写明。
 */
class TagImageCallback implements HttpResponseCallback {

    private final FragmentTag fragment;
    private final boolean isRefresh;

    TagImageCallback(FragmentTag fragment, boolean isRefresh) {
        this.fragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // 界面已经关掉
        if (fragment.getActivity() == null) {
            return;
        }
        JSONArray list = JsonUtils.getDataList(response);
        if (list == null) {
            // A malformed answer is treated like a network failure, which then picks the error
            // page or a toast depending on whether images are already shown.
            onFailure(statusCode, null);
            return;
        }
        if (isRefresh) {
            // The footer is removed on refresh so that it comes back only if the new first page is
            // short.
            fragment.images.clear();
            fragment.removeFooter();
        }
        for (int i = 0; i < list.length(); i++) {
            // Each item is turned back into text and parsed by Gson into IssueImageBean.
            fragment.images.add(GsonUtils.json2bean(list.optJSONObject(i).toString(), IssueImageBean.class));
        }
        // With PAGE_SIZE 20, a page of 13 items adds the footer. A full page of 20 does not; if
        // the next page then comes back empty, the footer is added at that point.
        if (list.length() < AppConstants.PAGE_SIZE) {
            fragment.addFooter();
            fragment.footerTitle.setText(ToastManager.NO_MORE_DATA);
        }
        // INVISIBLE hides the error layout while keeping its space in the layout.
        fragment.netErrorLayout.setVisibility(View.INVISIBLE);
        fragment.adapter.notifyDataSetChanged();
        fragment.onLoadComplete();
    }

    @Override
    public void onFailure(int statusCode, Throwable e) {
        if (fragment.getActivity() == null) {
            return;
        }
        // 还没有图片时整页换成出错页（点它重试），已有图片时只提示
        if (fragment.images.isEmpty()) {
            fragment.showNetError();
        } else {
            ToastUtils.show(fragment.getActivity(), R.string.toast_net_error);
        }
        fragment.onLoadComplete();
    }
}

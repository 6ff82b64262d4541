/*
 * Applies one page of a category's magazine list to FragmentCategory, writing straight into its
 * magazines list, adapter, showErrorLayout and pageNum fields. An answer whose list cannot be
 * found goes down the failure path, so the page counter and the error display are handled in one
 * place.
 */
package com.gartelin.yitu.fragment;

import com.gartelin.yitu.bean.MagazineBean;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 某分类下杂志列表一页的回调：{"code":0,"data":{"list":[MagazineBean...]}}。刷新时替换列表，
 * 否则追加；无论成败都以 onLoadComplete 结束，好让下一次请求发出。
 */
class CategoryLoadCallback implements HttpResponseCallback {
    private final FragmentCategory fragment;
    private final boolean isRefresh;

    CategoryLoadCallback(FragmentCategory fragment, boolean isRefresh) {
        this.fragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        JSONArray list = JsonUtils.getDataList(response);
        if (list == null) {
            // Passes a null throwable; onFailure does not read it.
            onFailure(statusCode, null);
            return;
        }
        if (isRefresh) {
            // Cleared only after the list is known to be valid, so a bad refresh answer keeps the
            // old items on screen.
            fragment.magazines.clear();
        }
        for (int i = 0; i < list.length(); i++) {
            fragment.magazines.add(MagazineBean.parseFromJsonObj(list.optJSONObject(i)));
        }
        fragment.adapter.notifyDataSetChanged();
        // 有了内容之后，再失败只提示，不再用错误页盖住列表
        if (fragment.magazines.size() > 0) {
            fragment.showErrorLayout = false;
        }
        fragment.onLoadComplete();
    }

    @Override
    public void onFailure(int statusCode, Throwable e) {
        // 下一页没取到：下次滚到底时再取这一页
        if (!isRefresh) {
            // For example, a request for page 3 that fails sets pageNum back to 2.
            fragment.pageNum--;
        }
        if (fragment.isAdded()) {
            fragment.showNetError();
        }
        fragment.onLoadComplete();
    }
}

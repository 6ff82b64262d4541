/*
 * Handles the category-list response for CategoryActivity. A response with code 0 and a non-empty
 * list replaces the activity's titles and refreshes the pager and tab indicator. Anything else
 * goes through onFailure, which shows the retry error page.
 */
package com.gartelin.yitu.activity;

import com.gartelin.yitu.bean.CategoryTitleList;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.util.GsonUtils;

import org.json.JSONObject;

/**
 * 分类列表的回调：{"code":0,"data":{"list":[{"cate_id":..,"cate_name":..}...]}}，
 * 每个分类一页一个标签，并回到之前所在的页。失败或没有分类时显示错误页，点击重试。
 */
class CategoryLoadCallback implements HttpResponseCallback {
    private final CategoryActivity activity;

    CategoryLoadCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        CategoryTitleList titleList = null;
        // A missing code reads as -1, so only an explicit 0 that comes with a data object is
        // parsed.
        if (response.optInt("code", -1) == 0 && data != null) {
            titleList = GsonUtils.json2bean(data.toString(), CategoryTitleList.class);
        }
        if (titleList == null || titleList.getList() == null || titleList.getList().isEmpty()) {
            onFailure(statusCode, null);
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingDialog.dismiss();
        activity.categoryTitles.clear();
        activity.categoryTitles.addAll(titleList.getList());
        activity.pageAdapter.notifyDataSetChanged();
        // The saved page index is restored before the indicator redraws, so it reselects the page
        // shown before the reload.
        activity.tabIndicator.setmSelectedTabIndex(activity.currentPageIndex);
        activity.tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int statusCode, Throwable e) {
        new RetryLoadRunnable(activity).run();
    }
}

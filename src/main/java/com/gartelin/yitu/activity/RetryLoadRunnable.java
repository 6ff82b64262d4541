/*
 * Dismisses CategoryActivity's loading dialog and shows its error layout, doing nothing once the
 * activity is finishing. CategoryLoadCallback runs it directly, not posted, on failure.
 */
package com.gartelin.yitu.activity;

import android.view.View;

/**
 * 分类加载不成（没有网络或请求失败）：收起加载框，显示错误页，等用户点击重试。
 */
class RetryLoadRunnable implements Runnable {
    private final CategoryActivity activity;

    RetryLoadRunnable(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingDialog.dismiss();
        activity.netErrorLayout.setVisibility(View.VISIBLE);
    }
}

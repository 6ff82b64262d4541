/*
 * Deletes the tag's subscription by type and tagName on whichever thread runs this runnable. It
 * then clears subscribeBean through the activity's handler, so the field changes only after the
 * delete has finished.
 */
package com.gartelin.yitu.activity;

import com.gartelin.yitu.adapter.TargetClickHelper;
import com.gartelin.yitu.db.DatabaseHelper;

/**
 * 在后台线程删除 MyTagAcitvity 的标签订阅，删完后回到主线程清掉记下的订阅。
 */
class UnsubscribeRunnable implements Runnable {

    private final MyTagAcitvity activity;

    UnsubscribeRunnable(MyTagAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DatabaseHelper.getInstance().deleteByTargetId(TargetClickHelper.TARGET_TYPE_TAG, activity.tagName);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.subscribeBean = null;
            }
        });
    }
}

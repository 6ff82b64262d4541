/*
 * Looks up the tag's subscription in the database on whichever thread runs this runnable. It then
 * posts to the activity's handler, so subscribeBean and the button change on that handler's
 * thread. A null result means not subscribed, and false is passed to updateSubscribeButton.
 */
package com.gartelin.yitu.activity;

import com.gartelin.yitu.adapter.TargetClickHelper;
import com.gartelin.yitu.bean.MySubscribeBean;
import com.gartelin.yitu.db.DatabaseHelper;

/**
 * 在后台线程查 MyTagAcitvity 的标签是否已订阅，回到主线程按结果显示订阅按钮。
 */
class LoadSubscribeRunnable implements Runnable {

    private final MyTagAcitvity activity;

    LoadSubscribeRunnable(MyTagAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final MySubscribeBean bean = DatabaseHelper.getInstance().getSubscribe(TargetClickHelper.TARGET_TYPE_TAG,
                activity.tagName);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.subscribeBean = bean;
                activity.updateSubscribeButton(bean != null);
            }
        });
    }
}

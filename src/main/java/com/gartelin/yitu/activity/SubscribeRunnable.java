/*
 * Builds a tag subscription from the activity's tagName, using it as both title and target
 * parameter, and saves it on whichever thread runs this runnable. Only after the save does it post
 * to the activity's handler to set subscribeBean.
 */
package com.gartelin.yitu.activity;

import com.gartelin.yitu.adapter.TargetClickHelper;
import com.gartelin.yitu.bean.MySubscribeBean;
import com.gartelin.yitu.db.DatabaseHelper;

/**
 * 在后台线程把 MyTagAcitvity 的标签存为订阅，存好后回到主线程记下它。
 */
class SubscribeRunnable implements Runnable {

    private final MyTagAcitvity activity;

    SubscribeRunnable(MyTagAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final MySubscribeBean bean = new MySubscribeBean();
        bean.setTitle(activity.tagName);
        bean.setTarget_type(TargetClickHelper.TARGET_TYPE_TAG);
        bean.setTarget_paras(activity.tagName);
        DatabaseHelper.getInstance().saveSubscribe(bean);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.subscribeBean = bean;
            }
        });
    }
}

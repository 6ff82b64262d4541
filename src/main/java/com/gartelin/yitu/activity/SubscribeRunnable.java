package com.gartelin.yitu.activity;

import com.gartelin.yitu.bean.MySubscribeBean;
import com.gartelin.yitu.db.DatabaseHelper;

/**
 * 在后台线程把 MyTagAcitvity 的标签存为订阅，存好后回到主线程记下它。
 */
class SubscribeRunnable implements Runnable {

    /** MySubscribeBean 的 target_type：4 代表订阅的专题（标签），target_paras 存 tag */
    static final int TARGET_TYPE_TAG = 4;

    private final MyTagAcitvity activity;

    SubscribeRunnable(MyTagAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final MySubscribeBean bean = new MySubscribeBean();
        bean.setTitle(activity.tagName);
        bean.setTarget_type(TARGET_TYPE_TAG);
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

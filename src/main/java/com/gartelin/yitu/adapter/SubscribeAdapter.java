/*
 * Lists saved subscriptions, each row with an image, a title and a cancel button. Tapping a row
 * rebuilds a TargetParasBean from the single stored string and hands it to TargetClickHelper.
 * Tapping cancel removes the bean from the list at once, queues the database delete on
 * GarteLinYiTuApp.appHandler, shows a toast, redraws, and reports the new count to the listener if
 * one is set.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MySubscribeBean;
import com.gartelin.yitu.bean.TargetParasBean;
import com.gartelin.yitu.db.DatabaseHelper;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.gartelin.yitu.util.ToastUtils;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 我的订阅列表：点一行打开该订阅的目标，点“已订阅”取消订阅（从列表和数据库中删去），
 * 订阅数变化时告诉 SubscribeCountListener。
 */
public class SubscribeAdapter extends BaseAdapter {

    public interface SubscribeCountListener {
        void onSubscribeCountChanged(int count);
    }

    private Context context;
    /**
     * The caller's list itself; cancelSubscribe removes entries from it directly, so the caller
     * sees each removal.
     */
    private List<MySubscribeBean> subscribes;
    /**
     * Optional; while it is null, count changes are not reported.
     */
    private SubscribeCountListener subscribeCountListener;

    public SubscribeAdapter(Context context, List<MySubscribeBean> subscribes) {
        this.context = context;
        this.subscribes = subscribes;
    }

    public void setSubscribeCountListener(SubscribeCountListener listener) {
        this.subscribeCountListener = listener;
    }

    @Override
    public int getCount() {
        return subscribes.size();
    }

    @Override
    public Object getItem(int position) {
        return subscribes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mysubscribe_item, parent, false);
        }
        // final so both click listeners capture this row's bean. They are set again on every bind,
        // so a recycled row never acts on an earlier bean.
        final MySubscribeBean bean = subscribes.get(position);
        ImageLoaderHelper.getImageLoader().displayImage(bean.getImg_url(),
                (ImageView) convertView.findViewById(R.id.iv_subscribe_img));
        ((TextView) convertView.findViewById(R.id.tv_subscribe_title)).setText(bean.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscribe(bean);
            }
        });
        convertView.findViewById(R.id.tv_subscribe_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSubscribe(bean);
            }
        });
        return convertView;
    }

    private void openSubscribe(MySubscribeBean bean) {
        // 库里只存了 target_paras 一个字符串，按类型放回 TargetParasBean 的 tag（订阅的专题）或 id
        JsonObject paras = new JsonObject();
        // Example: a tag-type subscription with stored string X becomes {"tag":"X"}, and any other
        // type becomes {"id":"X"}, the field openTarget reads for issue and magazine targets.
        paras.addProperty(bean.getTarget_type() == TargetClickHelper.TARGET_TYPE_TAG ? "tag" : "id",
                bean.getTarget_paras());
        TargetClickHelper.openTarget(context, bean.getTarget_type(),
                GsonUtils.json2bean(paras.toString(), TargetParasBean.class));
    }

    private void cancelSubscribe(final MySubscribeBean bean) {
        // List.remove(Object) removes the first entry equal to the bean.
        subscribes.remove(bean);
        // The delete runs later from appHandler's queue, while the list and view update right
        // away; the bean is final so the runnable can read its type and id.
        GarteLinYiTuApp.appHandler.post(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.getInstance().deleteByTargetId(bean.getTarget_type(), bean.getTarget_paras());
            }
        });
        ToastUtils.show(context, context.getString(R.string.toast_subscribe_cancel) + bean.getTitle());
        notifyDataSetChanged();
        if (subscribeCountListener != null) {
            // Called after the removal, so the count it reports no longer includes the cancelled
            // subscription.
            subscribeCountListener.onSubscribeCountChanged(subscribes.size());
        }
    }
}

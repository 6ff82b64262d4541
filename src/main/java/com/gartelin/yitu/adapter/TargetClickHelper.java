/*
 * Maps a numeric target type and its parameters to the screen that shows it, then starts that
 * screen. openTarget is the single entry point. BannerClickListener wraps it as a click listener
 * whose public fields are filled from the bound data before a tap. Types 1 and 2 read the id, type
 * 3 the url and type 4 the tag from TargetParasBean.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gartelin.yitu.activity.IssueActivity;
import com.gartelin.yitu.activity.IssueListActivity;
import com.gartelin.yitu.activity.MyTagAcitvity;
import com.gartelin.yitu.activity.WebViewActivity;
import com.gartelin.yitu.bean.TargetParasBean;

/**
 * 打开条目的目标（target_type + target_paras），首页横幅、列表条目、启动页和详情页广告共用
 */
public class TargetClickHelper {

    /** 某一期：target_paras.id 是期号 */
    public static final int TARGET_TYPE_ISSUE = 1;
    /** 某本杂志：target_paras.id 是杂志 id */
    public static final int TARGET_TYPE_MAGAZINE = 2;
    /** 网页：target_paras.url */
    public static final int TARGET_TYPE_WEB = 3;
    /** 专题：target_paras.tag */
    public static final int TARGET_TYPE_TAG = 4;

    /**
     * 按类型打开对应页面；0（无目标）和其它类型什么都不做
     */
    public static void openTarget(Context context, int targetType, TargetParasBean paras) {
        // A null paras stops here, before the type is checked, so even a known type opens nothing.
        if (paras == null) {
            return;
        }
        Intent intent;
        switch (targetType) {
            case TARGET_TYPE_ISSUE:
                intent = new Intent(context, IssueActivity.class);
                intent.putExtra(IssueActivity.ISSUE_ID_KEY, paras.getId());
                break;
            case TARGET_TYPE_MAGAZINE:
                intent = new Intent(context, IssueListActivity.class);
                intent.putExtra(IssueListActivity.EXTRA_MAG_ID, paras.getId());
                break;
            case TARGET_TYPE_WEB:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_WEB_URL, paras.getUrl());
                break;
            case TARGET_TYPE_TAG:
                intent = new Intent(context, MyTagAcitvity.class);
                intent.putExtra(MyTagAcitvity.EXTRA_TAG_NAME, paras.getTag());
                break;
            default:
                return;
        }
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK; from an Activity the new screen joins that Activity's
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 横幅图片的点击：类型和参数随绑定的数据更新
     */
    public static class BannerClickListener implements View.OnClickListener {
        /**
         * Public and mutable, so one listener can be pointed at new targets. A tap uses whatever
         * values are set when it happens, and the defaults, type 0 with null paras, open nothing.
         */
        public int targetType;
        public TargetParasBean targetParas;
        private Context context;

        public BannerClickListener(Context c) {
            context = c;
        }

        @Override
        public void onClick(View v) {
            openTarget(context, targetType, targetParas);
        }
    }
}

package com.gartelin.yitu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.IssueActivity;
import com.gartelin.yitu.bean.IssueBean;
import com.gartelin.yitu.util.ImageLoaderHelper;

import java.util.List;

/**
 * 某杂志的期列表：ListView 的每一行放两期（封面和期名），点击一期从第一张图开始阅读。
 */
public class IssueAdapter extends BaseAdapter {
    private static final int COLUMNS = 2;

    private Context context;
    private List<IssueBean> issues;
    private boolean fadeIn;
    private int imageWidth, imageHeight;

    public IssueAdapter(Context context, List<IssueBean> issues, boolean fadeIn) {
        this.context = context;
        this.issues = issues;
        this.fadeIn = fadeIn;
        // 与请求的图片尺寸（AppUtils.getImageSize）一致：半个屏宽，宽高比 9:16
        imageWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        imageHeight = imageWidth * 16 / 9;
    }

    public void setData(List<IssueBean> issues) {
        this.issues = issues;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (issues.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        return issues.get(position * COLUMNS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            for (int i = 0; i < COLUMNS; i++) {
                View cell = LayoutInflater.from(context).inflate(R.layout.issue_grid_item, row, false);
                cell.findViewById(R.id.iv_issue_cover).getLayoutParams().height = imageHeight;
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            View cell = row.getChildAt(i);
            int index = position * COLUMNS + i;
            if (index >= issues.size()) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            final IssueBean issue = issues.get(index);
            cell.setVisibility(View.VISIBLE);
            ((TextView) cell.findViewById(R.id.tv_issue_name)).setText(issue.getIssue_name());
            ImageView cover = (ImageView) cell.findViewById(R.id.iv_issue_cover);
            cover.setImageResource(R.drawable.icon_nopic);
            ImageLoaderHelper.getInstance().displayImage(cover, issue.getCover_url(), imageWidth, imageHeight,
                    fadeIn ? new MagazineGridAdapter.FadeInListener() : null, null, null);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IssueActivity.class);
                    intent.putExtra(IssueActivity.ISSUE_ID_KEY, issue.getIssue_id());
                    intent.putExtra(IssueActivity.INIT_INDEX_KEY, 0);
                    intent.putExtra(IssueActivity.IMG_DESC_KEY, issue.getIssue_desc());
                    context.startActivity(intent);
                }
            });
        }
        return row;
    }
}

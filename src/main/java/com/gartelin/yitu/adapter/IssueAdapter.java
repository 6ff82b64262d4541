/*
 * Adapts a magazine's issues to CoverGridAdapter, which lays out the grid. This subclass supplies
 * the layout and view ids, reads each issue's name and cover URL, and builds the intent that a tap
 * starts. setData swaps in a new list and redraws.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.content.Intent;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.IssueActivity;
import com.gartelin.yitu.bean.IssueBean;

import java.util.List;

/**
 * 某杂志的期列表：ListView 的每一行放两期（封面和期名），点击一期从第一张图开始阅读。
 */
public class IssueAdapter extends CoverGridAdapter<IssueBean> {

    public IssueAdapter(Context context, List<IssueBean> issues, boolean fadeIn) {
        super(context, issues, fadeIn, R.layout.issue_grid_item, R.id.iv_issue_cover, R.id.tv_issue_name);
    }

    public void setData(List<IssueBean> issues) {
        // Replaces the base class's list reference; the list is not copied.
        this.items = issues;
        notifyDataSetChanged();
    }

    @Override
    protected String getName(IssueBean issue) {
        return issue.getIssue_name();
    }

    @Override
    protected String getCoverUrl(IssueBean issue) {
        return issue.getCover_url();
    }

    @Override
    protected Intent getIntent(IssueBean issue) {
        Intent intent = new Intent(context, IssueActivity.class);
        intent.putExtra(IssueActivity.ISSUE_ID_KEY, issue.getIssue_id());
        // Index 0 opens the issue at its first image; the issue description travels in the intent
        // with the id.
        intent.putExtra(IssueActivity.INIT_INDEX_KEY, 0);
        intent.putExtra(IssueActivity.IMG_DESC_KEY, issue.getIssue_desc());
        return intent;
    }
}

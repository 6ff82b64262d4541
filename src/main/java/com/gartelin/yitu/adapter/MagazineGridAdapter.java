/*
 * Adapts magazine beans to CoverGridAdapter. It names the grid item layout and its cover and name
 * views, tells the base class how to read a magazine's name and cover URL, and builds the intent a
 * tap starts, which is IssueListActivity with the magazine id.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.content.Intent;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.IssueListActivity;
import com.gartelin.yitu.bean.MagazineBean;

import java.util.List;

/**
 * 分类页的杂志网格：ListView 的每一行放两本杂志（封面和名字），点击一本打开它的期列表。
 */
public class MagazineGridAdapter extends CoverGridAdapter<MagazineBean> {

    public MagazineGridAdapter(Context context, List<MagazineBean> magazines, boolean fadeIn) {
        super(context, magazines, fadeIn, R.layout.magazine_grid_item, R.id.iv_magazine_cover,
                R.id.tv_magazine_name);
    }

    @Override
    protected String getName(MagazineBean magazine) {
        return magazine.getMaga_name();
    }

    @Override
    protected String getCoverUrl(MagazineBean magazine) {
        return magazine.getCover_url();
    }

    @Override
    protected Intent getIntent(MagazineBean magazine) {
        Intent intent = new Intent(context, IssueListActivity.class);
        intent.putExtra(IssueListActivity.EXTRA_MAG_ID, magazine.getMaga_id());
        return intent;
    }
}

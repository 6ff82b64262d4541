package com.gartelin.yitu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.IssueListActivity;
import com.gartelin.yitu.bean.MagazineBean;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 分类页的杂志网格：ListView 的每一行放两本杂志（封面和名字），点击一本打开它的期列表。
 */
public class MagazineGridAdapter extends BaseAdapter {
    private static final int COLUMNS = 2;

    private Context context;
    private List<MagazineBean> magazines;
    private boolean fadeIn;
    /**
     * 页面的视图被原样交还时为 true：图片已经显示过，不再淡入
     */
    public boolean viewRestored;
    private int imageWidth, imageHeight;

    public MagazineGridAdapter(Context context, List<MagazineBean> magazines, boolean fadeIn) {
        this.context = context;
        this.magazines = magazines;
        this.fadeIn = fadeIn;
        // 封面是竖图，宽高比 9:16
        imageWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        imageHeight = imageWidth * 16 / 9;
    }

    @Override
    public int getCount() {
        return (magazines.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        return magazines.get(position * COLUMNS);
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
                View cell = LayoutInflater.from(context).inflate(R.layout.magazine_grid_item, row, false);
                cell.findViewById(R.id.iv_magazine_cover).getLayoutParams().height = imageHeight;
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            View cell = row.getChildAt(i);
            int index = position * COLUMNS + i;
            if (index >= magazines.size()) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            final MagazineBean magazine = magazines.get(index);
            cell.setVisibility(View.VISIBLE);
            ((TextView) cell.findViewById(R.id.tv_magazine_name)).setText(magazine.getMaga_name());
            ImageView cover = (ImageView) cell.findViewById(R.id.iv_magazine_cover);
            cover.setImageResource(R.drawable.icon_nopic);
            ImageLoaderHelper.getInstance().displayImage(cover, magazine.getCover_url(), imageWidth, imageHeight,
                    fadeIn && !viewRestored ? new FadeInListener() : null, null, null);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IssueListActivity.class);
                    intent.putExtra(IssueListActivity.EXTRA_MAG_ID, magazine.getMaga_id());
                    context.startActivity(intent);
                }
            });
        }
        return row;
    }

    /**
     * 图片加载完成时淡入
     */
    static class FadeInListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setDuration(200L);
            alpha.setInterpolator(ImageLoaderHelper.interpolator);
            view.startAnimation(alpha);
        }
    }
}

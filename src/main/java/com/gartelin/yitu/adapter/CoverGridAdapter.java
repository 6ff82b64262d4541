/*
 * A base adapter that lays a flat item list out as ListView rows of two cells, each cell inflated
 * from the given layout with a cover and a name. Subclasses supply the name, cover URL and click
 * Intent for an item. getView recycles whole rows and rebinds both cells, hiding any cell past the
 * end of the list. Cover size is fixed once from the screen width and used both for the cell
 * height and for the size passed to the image loader.
 */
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
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 封面网格：ListView 的每一行放两格（封面和名字），点击一格打开 getIntent 给出的页面。
 * 封面宽为半个屏宽，宽高比 9:16，与请求的图片尺寸（AppUtils.getImageSize）一致。
 */
public abstract class CoverGridAdapter<T> extends BaseAdapter {
    private static final int COLUMNS = 2;

    protected Context context;
    protected List<T> items;
    private boolean fadeIn;
    /**
     * 页面的视图被原样交还时为 true：图片已经显示过，不再淡入
     */
    public boolean viewRestored;
    private final int cellLayout, coverId, nameId;
    private int imageWidth, imageHeight;

    /**
     * @param cellLayout 一格的布局，其中 coverId 是封面，nameId 是名字
     */
    CoverGridAdapter(Context context, List<T> items, boolean fadeIn, int cellLayout, int coverId, int nameId) {
        this.context = context;
        this.items = items;
        this.fadeIn = fadeIn;
        this.cellLayout = cellLayout;
        this.coverId = coverId;
        this.nameId = nameId;
        imageWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        // Example: a 1080 px wide screen gives 540 px cells and 540 * 16 / 9 = 960 px covers.
        // Integer division rounds down.
        imageHeight = imageWidth * 16 / 9;
    }

    protected abstract String getName(T item);

    protected abstract String getCoverUrl(T item);

    /**
     * 点击 item 时打开的页面
     */
    protected abstract Intent getIntent(T item);

    @Override
    public int getCount() {
        // This is ceiling division: 5 items give 3 rows, and 0 items give 0 rows.
        return (items.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        // A row's item is its first cell's item; for example, row 2 returns items.get(4).
        return items.get(position * COLUMNS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A row is built only once. Recycled rows already hold two cells with the cover height
        // set, so the loop below only rebinds them.
        if (row == null) {
            row = new LinearLayout(context);
            for (int i = 0; i < COLUMNS; i++) {
                View cell = LayoutInflater.from(context).inflate(cellLayout, row, false);
                cell.findViewById(coverId).getLayoutParams().height = imageHeight;
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            View cell = row.getChildAt(i);
            int index = position * COLUMNS + i;
            // A cell past the end of the list is made INVISIBLE rather than GONE, so the remaining
            // cell keeps its half width under the equal weights.
            if (index >= items.size()) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            final T item = items.get(index);
            cell.setVisibility(View.VISIBLE);
            ((TextView) cell.findViewById(nameId)).setText(getName(item));
            ImageView cover = (ImageView) cell.findViewById(coverId);
            // The placeholder is set before loading so a recycled cell does not show the previous
            // item's cover while the new one loads.
            cover.setImageResource(R.drawable.icon_nopic);
            ImageLoaderHelper.getInstance().displayImage(cover, getCoverUrl(item), imageWidth, imageHeight,
                    fadeIn && !viewRestored ? new FadeInListener() : null, null, null);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind, so a recycled cell opens the item it
                    // currently shows.
                    context.startActivity(getIntent(item));
                }
            });
        }
        return row;
    }

    /**
     * 图片加载完成时淡入
     */
    private static class FadeInListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setDuration(200L);
            alpha.setInterpolator(ImageLoaderHelper.interpolator);
            view.startAnimation(alpha);
        }
    }
}

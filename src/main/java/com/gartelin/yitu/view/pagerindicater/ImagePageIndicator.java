/*
 * Supplies StripPageIndicator with square thumbnail items and marks the current one by swapping
 * between two background drawables, overriding the default selected-state marking.
 */
package com.gartelin.yitu.view.pagerindicater;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartelin.yitu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片页的指示器：每页一个缩略图（adapter 须实现 IconPagerAdapter，先显示 getIconResId，再加载
 * getIconUrl），点击缩略图切换到该页，当前页的缩略图带选中背景并滚动到可见处。
 */
public class ImagePageIndicator extends StripPageIndicator {

    public ImagePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItem(PagerAdapter adapter, int index) {
        // A pager adapter that does not also implement IconPagerAdapter fails here with
        // ClassCastException.
        IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
        // 48 dp converted to pixels for this screen, for example 96 px at density 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding is 2 raw pixels, not dp, so the background shows as a 2 px frame around the
        // image on any screen.
        icon.setPadding(2, 2, 2, 2);
        // The resource image is set first, so the thumbnail shows something before the URL has
        // loaded.
        icon.setImageResource(iconAdapter.getIconResId(index));
        ImageLoader.getInstance().displayImage(iconAdapter.getIconUrl(index), icon);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return icon;
    }

    @Override
    protected void markSelected(View item, boolean selected) {
        // Called for every item on each setCurrentItem, so exactly one item carries the selected
        // background.
        item.setBackgroundResource(selected ? R.drawable.hlist_item_selected : R.drawable.hlist_item_normal);
    }
}

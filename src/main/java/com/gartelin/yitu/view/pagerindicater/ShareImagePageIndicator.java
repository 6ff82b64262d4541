/*
 * Creates one full-height, 48 dp wide thumbnail per page for StripPageIndicator. The picture comes
 * from a resource id, or from a fresh copy of the page's Drawable. Selection uses the inherited
 * markSelected, so share_indicator_item_bg shows the current page through the selected state.
 */
package com.gartelin.yitu.view.pagerindicater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartelin.yitu.R;

/**
 * 分享界面的页面指示器：每页一个缩略图（图标取自 PageIndicatorAdapter），点击缩略图切换到该页，
 * 选中页的缩略图处于 selected 状态并滚动到可见处。
 */
public class ShareImagePageIndicator extends StripPageIndicator {

    public ShareImagePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItem(PagerAdapter adapter, int index) {
        // A pager adapter that does not also implement PageIndicatorAdapter fails here with
        // ClassCastException.
        PageIndicatorAdapter iconAdapter = (PageIndicatorAdapter) adapter;
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        // 3 dp of padding on every side leaves the background visible as a frame around the icon.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        ImageView iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setPadding(padding, padding, padding, padding);
        iconView.setBackgroundResource(R.drawable.share_indicator_item_bg);
        // getIconId is called twice for a non-zero id, so the adapter should return the same value
        // each time.
        if (iconAdapter.getIconId(index) != 0) {
            iconView.setImageResource(iconAdapter.getIconId(index));
        } else {
            // 各页可能给出同一个 Drawable，每个缩略图用它的一份拷贝
            Drawable icon = iconAdapter.getPageIcon(index);
            // newDrawable gives each thumbnail its own Drawable, so bounds and state set by one
            // ImageView do not change the others; a null icon leaves only the background.
            iconView.setImageDrawable(icon == null ? null : icon.getConstantState().newDrawable(getResources()));
        }
        // MATCH_PARENT fills the row's height, which StripPageIndicator sets to the full height of
        // the scroll view.
        iconView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return iconView;
    }
}

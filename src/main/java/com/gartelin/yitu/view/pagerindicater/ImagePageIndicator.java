package com.gartelin.yitu.view.pagerindicater;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartelin.yitu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片页的指示器：每页一个缩略图（adapter 须实现 IconPagerAdapter，先显示 getIconResId，再加载
 * getIconUrl），点击缩略图切换到该页，当前页的缩略图带选中背景并滚动到可见处。
 */
public class ImagePageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout mIconsLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    private final OnClickListener mIconClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(mIconsLayout.indexOfChild(view));
        }
    };

    public ImagePageIndicator(Context context) {
        this(context, null);
    }

    public ImagePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mIconsLayout = new LinearLayout(context);
        addView(mIconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setPadding(2, 2, 2, 2);
            icon.setImageResource(adapter.getIconResId(i));
            ImageLoader.getInstance().displayImage(adapter.getIconUrl(i), icon);
            icon.setOnClickListener(mIconClickListener);
            mIconsLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
            mIconsLayout.getChildAt(i).setBackgroundResource(
                    i == item ? R.drawable.hlist_item_selected : R.drawable.hlist_item_normal);
        }
        if (item >= 0 && item < mIconsLayout.getChildCount()) {
            final View icon = mIconsLayout.getChildAt(item);
            // 等布局完成后再把选中的缩略图滚到中间
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(icon.getLeft() - (getWidth() - icon.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}

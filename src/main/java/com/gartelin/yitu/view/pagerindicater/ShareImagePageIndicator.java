package com.gartelin.yitu.view.pagerindicater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartelin.yitu.R;

/**
 * 分享界面的页面指示器：每页一个缩略图（图标取自 PageIndicatorAdapter），点击缩略图切换到该页，
 * 选中页的缩略图处于 selected 状态并滚动到可见处。
 */
public class ShareImagePageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout mIconLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    private final OnClickListener mIconClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public ShareImagePageIndicator(Context context) {
        this(context, null);
    }

    public ShareImagePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mIconLayout = new LinearLayout(context);
        addView(mIconLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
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
        mIconLayout.removeAllViews();
        PageIndicatorAdapter adapter = (PageIndicatorAdapter) mViewPager.getAdapter();
        int count = adapter.getCount();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setPadding(padding, padding, padding, padding);
            iconView.setBackgroundResource(R.drawable.share_indicator_item_bg);
            if (adapter.getIconId(i) != 0) {
                iconView.setImageResource(adapter.getIconId(i));
            } else {
                // 各页可能给出同一个 Drawable，每个缩略图用它的一份拷贝
                Drawable icon = adapter.getPageIcon(i);
                iconView.setImageDrawable(icon == null ? null : icon.getConstantState().newDrawable(getResources()));
            }
            iconView.setTag(i);
            iconView.setOnClickListener(mIconClickListener);
            mIconLayout.addView(iconView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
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
        for (int i = 0; i < mIconLayout.getChildCount(); i++) {
            mIconLayout.getChildAt(i).setSelected(i == item);
        }
        if (item >= 0 && item < mIconLayout.getChildCount()) {
            final View iconView = mIconLayout.getChildAt(item);
            // 等布局完成后再把选中的缩略图滚到中间
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2, 0);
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

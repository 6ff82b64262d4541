/*
 * Keeps a horizontal row of items in step with a ViewPager. setViewPager takes over the pager's
 * page-change listener and rebuilds the row; notifyDataSetChanged asks the subclass for one item
 * per page; setCurrentItem moves the pager, re-marks every item and scrolls the chosen one to the
 * middle. Page callbacks are forwarded to the listener given through setOnPageChangeListener.
 * setViewPager must come before notifyDataSetChanged or setCurrentItem, which use mViewPager
 * without a null check.
 */
package com.gartelin.yitu.view.pagerindicater;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横排、可滚动的页面指示器：每页一个子 View（由子类的 createItem 建），点击它切换到该页，
 * 当前页的子 View 标为选中（markSelected）并滚动到中间。
 */
public abstract class StripPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Package-visible so subclasses in this package, such as TabPageIndicator, can reach the row
     * directly.
     */
    final LinearLayout mItemLayout;
    /**
     * The index chosen last; it is kept across rebuilds and clamped to the new page count.
     */
    int mSelectedIndex;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * The page index is the item's position in the row, so the row must hold exactly one child per
     * page, in page order.
     */
    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(mItemLayout.indexOfChild(view));
        }
    };

    public StripPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mItemLayout = new LinearLayout(context);
        addView(mItemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 第 index 页的子 View，已带上它在这一排里的 LinearLayout.LayoutParams
     */
    protected abstract View createItem(PagerAdapter adapter, int index);

    /**
     * 标出子 View 是不是当前页的；默认用 selected 状态
     */
    protected void markSelected(View item, boolean selected) {
        item.setSelected(selected);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This replaces any listener already on the pager; outside code should pass its listener
        // to setOnPageChangeListener instead.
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
        // Rebuilds from scratch, so items from the previous adapter state are discarded.
        mItemLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = createItem(adapter, i);
            item.setOnClickListener(mItemClickListener);
            mItemLayout.addView(item);
        }
        // For example, index 5 with 3 pages becomes 2, and with 0 pages it becomes 0.
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectedIndex = item;
        // When the page changes, the pager calls onPageSelected here, which runs setCurrentItem
        // again with the same index; the second pass finds no change and stops.
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mItemLayout.getChildCount(); i++) {
            markSelected(mItemLayout.getChildAt(i), i == item);
        }
        // An out-of-range index, such as 0 in an empty row, leaves every item unmarked and skips
        // the scroll.
        if (item >= 0 && item < mItemLayout.getChildCount()) {
            final View itemView = mItemLayout.getChildAt(item);
            // 等布局完成后再把选中的子 View 滚到中间
            post(new Runnable() {
                @Override
                public void run() {
                    // Subtracting half the spare width centers the item: with a 400 px strip and a
                    // 100 px item at left 500, the target is 350; HorizontalScrollView clamps
                    // targets outside its range.
                    smoothScrollTo(itemView.getLeft() - (getWidth() - itemView.getWidth()) / 2, 0);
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
        // The row is updated before forwarding, so the outside listener sees the indicator already
        // on the new page.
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

/*
 * Turns its own inflated children into the pages of a pager. onFinishInflate collects them,
 * installs an adapter that hands back the same View objects, and reports drag progress between
 * page 0 and page 1 through ScrollListener. Callers use setInitIndex and hideExtraPage to return
 * to the content page, isExtraPageShown to test which page is current, and setLastPageBgBitmap to
 * set the extra page's background.
 */
package com.gartelin.yitu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 两页的 ViewPager：第 0 页是内容（里面是大图的 ViewPager），第 1 页是附加页（最后一页）。
 * 大图翻到最后一张后继续向左拉，附加页随之拉出；拉出的进度交给 ScrollListener。
 * 两页是布局里写在它下面的两个子 View，一直留在它里面，布局一加载完就能找到。
 */
public class ExtraPageViewPager extends ViewPager {

    private static final int CONTENT_PAGE = 0;
    private static final int EXTRA_PAGE = 1;

    /**
     * 附加页拉出的进度：1 为附加页完全收起，0 为完全显示
     */
    public interface ScrollListener {
        void onScrollProgress(float progress);
    }

    /**
     * Filled once in onFinishInflate in layout order, so the first child is page 0 and the second
     * is page 1.
     */
    private final ArrayList<View> pages = new ArrayList<View>();
    private ScrollListener scrollListener;

    public ExtraPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are collected before setAdapter, because the adapter's count is
        // pages.size().
        for (int i = 0; i < getChildCount(); i++) {
            pages.add(getChildAt(i));
        }
        setAdapter(new PagesAdapter());
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (scrollListener != null) {
                    // Only on page 0 does the offset show the extra page moving: offset 0.25 sends
                    // 0.75, still mostly hidden; once position reaches 1, the extra page is fully
                    // in and 0 is sent.
                    scrollListener.onScrollProgress(position == CONTENT_PAGE ? 1 - positionOffset : 0);
                }
            }
        });
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * 内容从第 index 张开始显示，附加页先收起
     */
    public void setInitIndex(int index) {
        setCurrentItem(CONTENT_PAGE, false);
    }

    public boolean isExtraPageShown() {
        return getCurrentItem() == EXTRA_PAGE;
    }

    public void hideExtraPage() {
        // A smooth scroll, so during the move the listener sees the progress climb back toward 1.
        setCurrentItem(CONTENT_PAGE, true);
    }

    /** 附加页的背景图 */
    @SuppressWarnings("deprecation")
    public void setLastPageBgBitmap(Bitmap bitmap) {
        // With fewer than two children there is no extra page, and the bitmap is ignored.
        if (pages.size() > EXTRA_PAGE) {
            pages.get(EXTRA_PAGE).setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the View itself, so matching is by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // The pages were inflated as this pager's children and keep it as parent, so they are
            // added only when detached, as after destroyItem.
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the page detaches it, so a later instantiateItem adds the same View again.
            container.removeView((View) object);
        }
    }
}

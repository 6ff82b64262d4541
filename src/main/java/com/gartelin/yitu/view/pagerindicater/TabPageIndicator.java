/*
 * Provides text tabs for StripPageIndicator, one per page title, and keeps the inherited
 * selected-state marking, so the color state list tab_indicator_text colors the chosen tab.
 */
package com.gartelin.yitu.view.pagerindicater;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;

/**
 * 标签式的页面指示器：每页一个标签（标题取自 adapter 的 getPageTitle），点击标签切换到该页，
 * 选中页的标签处于 selected 状态并滚动到可见处。
 */
public class TabPageIndicator extends StripPageIndicator {

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout getmTabLayout() {
        return mItemLayout;
    }

    /**
     * Sets only the stored index; nothing is re-marked or scrolled until notifyDataSetChanged or
     * setCurrentItem runs.
     */
    public void setmSelectedTabIndex(int index) {
        mSelectedIndex = index;
    }

    @Override
    protected View createItem(PagerAdapter adapter, int index) {
        CharSequence title = adapter.getPageTitle(index);
        TabView tabView = new TabView(getContext());
        // A null title gives an empty tab.
        tabView.setText(title == null ? "" : title);
        tabView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return tabView;
    }

    /**
     * 一个标签
     */
    public class TabView extends TextView {

        public TabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 12 dp on the left and right, so with WRAP_CONTENT width each tab is its text plus 24
            // dp.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            setPadding(padding, 0, padding, 0);
            // setTextSize without a unit uses sp, so the text follows the user's font scale.
            setTextSize(14);
            setTextColor(getResources().getColorStateList(R.color.tab_indicator_text));
        }
    }
}

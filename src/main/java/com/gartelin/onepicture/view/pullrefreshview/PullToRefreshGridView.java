/*
 * Supplies a GridView to PullToRefreshBase and answers its top and bottom checks from the grid's
 * first and last visible children. This class is also the grid's scroll listener, so when the grid
 * comes to rest at the bottom it calls startLoading.
 */
package com.gartelin.onepicture.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

/**
 * Pull-to-refresh GridView. With scroll loading enabled, the grid coming to rest on its last row
 * loads more.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context);
        gridView.setOnScrollListener(this);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        GridView gridView = getRefreshableView();
        Adapter adapter = gridView.getAdapter();
        // A missing or empty adapter counts as being at the top, so an empty grid can still be
        // pulled to refresh. The pull-up check below returns false in the same case.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = gridView.getChildAt(0);
        return gridView.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= gridView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        GridView gridView = getRefreshableView();
        Adapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        View last = gridView.getChildAt(gridView.getChildCount() - 1);
        // Being at the bottom means the last adapter position is visible and its view ends inside
        // the bottom padding. For example, with 20 items, getLastVisiblePosition must be 19.
        return gridView.getLastVisiblePosition() == adapter.getCount() - 1 && last != null
                && last.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

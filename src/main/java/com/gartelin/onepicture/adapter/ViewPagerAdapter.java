/*
 * Supplies one ContentFragment per item of a column's detail list. Each fragment receives the full
 * list, its own page index, the activity and the views it may hide. FragmentStatePagerAdapter
 * calls getItem whenever a page must be created, so getItem builds a new fragment each time.
 */
package com.gartelin.onepicture.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.fragment.ContentFragment;

import java.util.List;

/**
 *
 * contentFragment的ViewPagerAdapter
 */

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public List<ColumnItemDetail> columnItemDetailList;
    private Activity ac;

    private View[] hide_views;// 需要隐藏的控件

    public ViewPagerAdapter(FragmentManager fm, Activity ac, List<ColumnItemDetail> columnItemDetailList, View[] hide_views) {
        super(fm);
        this.columnItemDetailList = columnItemDetailList;
        this.ac = ac;
        this.hide_views = hide_views;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is configured through setters each call; none is cached here.
        ContentFragment contentFragment = new ContentFragment();
        contentFragment.setColumnDetailData(columnItemDetailList);
        contentFragment.setPosition(position);
        contentFragment.setContext(ac);
        contentFragment.setHide_views(hide_views);
        return contentFragment;
    }

    @Override
    public int getCount() {
        // One page per item, so the pager shrinks or grows with the shared list.
        return columnItemDetailList.size();
    }
}

/*
 * A single-page pager adapter for a load failure. Its only page is the inflated network-error
 * layout, and a tap anywhere on that page calls the retry listener given to the constructor.
 */
package com.gartelin.onepicture.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.R;

/**
 *
 * 加载失败时的单页adapter，点击页面重新加载
 */

public class ErrorPageAdapter extends PagerAdapter {
    private Context c;
    private View.OnClickListener retryListener;

    public ErrorPageAdapter(Context c, View.OnClickListener retryListener) {
        this.c = c;
        this.retryListener = retryListener;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(c).inflate(R.layout.net_error_layout, container, false);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(retryListener);
        // The view is both added to the container and returned as the page key. That is why
        // isViewFromObject compares by identity and destroyItem can cast the key back to a View.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Contract for a page indicator bound to a ViewPager; it gets page-change callbacks itself and
 * accepts a separate page-change listener.
 */
package com.gartelin.onepicture.view.pagerindicater;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);
	
	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);
	
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}

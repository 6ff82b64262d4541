package com.handmark.pulltorefresh.extras.viewpager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewPagerTest {

    @Test
    public void readyToPullOnlyAtTheFirstAndLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshViewPager pullViewPager = new PullToRefreshViewPager(activity);
        ViewPager viewPager = pullViewPager.getRefreshableView();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        assertTrue(pullViewPager.isReadyForPullStart());
        assertFalse(pullViewPager.isReadyForPullEnd());
        viewPager.setCurrentItem(1);
        assertFalse(pullViewPager.isReadyForPullStart());
        assertFalse(pullViewPager.isReadyForPullEnd());
        viewPager.setCurrentItem(2);
        assertFalse(pullViewPager.isReadyForPullStart());
        assertTrue(pullViewPager.isReadyForPullEnd());
    }
}

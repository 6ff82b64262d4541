/*
 * Runs a three-page first-run guide shown full screen: a ViewPager shows one image per page, and
 * the last page adds a button. The guide ends either through that button or through a leftward,
 * mostly horizontal fling on the last page, which a GestureDetector catches from events fed by the
 * pager's touch listener. Ending it records the current version name in the guide_page
 * preferences, opens HomeActivity and closes this screen. The back key does nothing while the
 * guide is shown.
 */
package com.gartelin.yitu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.util.AppUtils;

public class GuideActivity extends BaseActivity {

    ViewPager viewPager;
    PagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.vp_content);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of two, every page can stay loaded: from page 0, pages 1
        // and 2 are both within the limit.
        viewPager.setOffscreenPageLimit(2);

        GestureDetector mGesture = new GestureDetector(this, new GuideGestureListener(this));
        viewPager.setOnTouchListener(new GuideTouchListener(this, mGesture));
    }

    /**
     * Left empty so back cannot skip the guide; finishGuide calls super.onBackPressed to close the
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    final void finishGuide() {
        SharedPreferences sharedPref = getSharedPreferences("guide_page", Context.MODE_PRIVATE);
        String versionName = AppUtils.getVersionName(GuideActivity.this);
        // clear() removes entries written for earlier versions, so only the current version name
        // remains, mapped to false.
        sharedPref.edit().clear().putBoolean(versionName, false).apply();
        startActivity(new Intent(GuideActivity.this, HomeActivity.class));
        // Calls the superclass version because this class's own onBackPressed does nothing.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
    }

    @Override
    protected boolean needsFullScreen() {
        return true;
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemRoot = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_pageitem, container, false);
            ImageView bgImageView = (ImageView) itemRoot.findViewById(R.id.image);
            switch (position) {
                case 0:
                    bgImageView.setImageResource(R.drawable.guide_1);
                    break;
                case 1:
                    bgImageView.setImageResource(R.drawable.guide_2);
                    break;
                case 2:
                    bgImageView.setImageResource(R.drawable.guide_3);
                    View button = itemRoot.findViewById(R.id.button);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new GuideButtonClickListener(this));
                    break;
                default:
                    break;
            }
            // The view is added to the container and returned as the page key, which
            // isViewFromObject then compares by identity.
            container.addView(itemRoot);
            return itemRoot;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * A leftward fling on the last page ends the guide, as its button does.
     */
    static class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final GuideActivity activity;

        GuideGestureListener(GuideActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null, so it is checked first. Example: on page 2 (count 3 minus 1), a
            // fling from x 600 to x 200 with velocityX -3000 and velocityY 400 moves left and is
            // mostly horizontal, so the guide ends; the same fling on page 1 returns false.
            if (e1 != null && activity.viewPager.getCurrentItem() == activity.pagerAdapter.getCount() - 1
                    && e1.getX() > e2.getX() && Math.abs(velocityX) > Math.abs(velocityY)) {
                activity.finishGuide();
                return true;
            }
            return false;
        }
    }

    /**
     * Shows each touch to the gesture detector and leaves it to the pager as well.
     */
    static class GuideTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;

        GuideTouchListener(GuideActivity activity, GestureDetector gestureDetector) {
            this.gestureDetector = gestureDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the ViewPager still swipes between
            // pages.
            return false;
        }
    }

    /**
     * The last page's button, made by the page adapter: ends the guide.
     */
    class GuideButtonClickListener implements View.OnClickListener {

        GuideButtonClickListener(GuidePagerAdapter adapter) {
        }

        @Override
        public void onClick(View v) {
            finishGuide();
        }
    }
}

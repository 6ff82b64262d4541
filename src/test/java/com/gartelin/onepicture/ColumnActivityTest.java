/*
 * Robolectric test of the column screen against a stub server. With a page size of 2, it checks
 * that scrolling loads the next page, that tapping an image opens the detail on it through a
 * parcelled Intent, and that a pull down restarts from page 1. waitFor from StubServerTestBase
 * holds each step until its condition is true, because the loads finish asynchronously.
 */
package com.gartelin.onepicture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gartelin.onepicture.util.Values;
import com.gartelin.onepicture.view.pullrefreshview.PullToRefreshGridView;
import com.gartelin.yitu.R;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import stubserver.StubServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ColumnActivityTest extends StubServerTestBase {

    @After
    public void restorePageSize() {
        // Values.PAGE_SIZE is static, so the test's value of 2 is set back to 40 and does not leak
        // into later tests.
        Values.PAGE_SIZE = 40;
    }

    private static void drag(View v, int fromY, int toY) {
        // All three events share one down time, so they form one gesture; moving 1 s and 2 s later
        // keeps it slow rather than a fling, and x stays at 50.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    private static void waitForCount(final GridView grid, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts must match, so the data has arrived and the grid has laid out one
                // view per item; with page size 2 this is 2 after the first load and 4 after the
                // second.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() == count;
            }
        });
    }

    @Test
    public void gridPagesUpRefreshesDownAndATapOpensTheDetailOnThatImage() throws Exception {
        // Two items per page keeps the grid short, so a 40 px drag reaches the last row.
        Values.PAGE_SIZE = 2;
        final ColumnActivity a = Robolectric.setupActivity(ColumnActivity.class);
        final ViewPager columns = (ViewPager) a.findViewById(R.id.vp_column);
        // The column pages appear asynchronously, so the test waits for the first one before
        // reading it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return columns.getChildCount() > 0;
            }
        });
        assertEquals(3, columns.getAdapter().getCount());
        PullToRefreshGridView pull = (PullToRefreshGridView) columns.getChildAt(0).findViewById(R.id.ptrgv_column_content);
        GridView grid = pull.getRefreshableView();
        waitForCount(grid, 2);

        // a drag up that comes to rest on the last row loads page 2
        drag(grid, 60, 20);
        waitForCount(grid, 4);

        // Child 3 is the fourth item, the second on page 2, so the detail should open at index 3
        // with that image's title.
        grid.getChildAt(3).findViewById(R.id.iv_column_item).performClick();
        // the system hands the detail a parcelled copy of the list, not the grid's own, which the pull down below clears
        Parcel parcel = Parcel.obtain();
        shadowOf(a).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // setup runs create, start and resume on the detail with the copied Intent.
        ColumnDetailActivity detail = Robolectric.buildActivity(ColumnDetailActivity.class, intent).setup().get();
        assertEquals("晨雾三", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((PullToRefreshViewPager) detail.findViewById(R.id.vp_content)).getRefreshableView().getCurrentItem());

        // a pull down past the header's height starts again from page 1
        drag(pull, 60, 400);
        waitForCount(grid, 2);
        // After the reload, the pull view's first child must be back to height 0, showing the pull
        // has collapsed.
        assertEquals(0, pull.getChildAt(0).getHeight());
    }
}

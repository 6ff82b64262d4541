package com.gartelin.yitu.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void repeatedClickCountsOnlyWithinWindowOfLastAcceptedClick() {
        // each test's clock starts afresh; no click of an earlier test counts here
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        SystemClock.sleep(10000);
        assertFalse(AppUtils.isFastClick());
        SystemClock.sleep(300);
        assertTrue(AppUtils.isFastDoubleClick());
        SystemClock.sleep(300);
        // 600 ms after the accepted click, although only 300 ms after the dropped one
        assertFalse(AppUtils.isFastClick());
    }
}

/*
 * Shifts each tap time into the shared hits array. It calls onActionBarRefresh when the oldest and
 * newest recorded taps are within 500 ms of each other.
 */
package com.gartelin.yitu.activity;

import android.os.SystemClock;
import android.view.View;

/**
 * Top-bar title taps: two taps within 500 ms ask the screen to refresh (scroll to top).
 */
class DoubleClickListener implements View.OnClickListener {

    private final BaseActivityWithActionBar activity;
    private final long[] hits;

    DoubleClickListener(BaseActivityWithActionBar activity, long[] hits) {
        this.activity = activity;
        this.hits = hits;
    }

    @Override
    public void onClick(View v) {
        // Shift the tap times left and record this tap last.
        System.arraycopy(hits, 1, hits, 0, hits.length - 1);
        hits[hits.length - 1] = SystemClock.uptimeMillis();
        // hits[0] != 0 waits until the array has filled. For example, with two slots, taps at 1000
        // and 1300 ms fire because 300 <= 500.
        if (hits[0] != 0 && hits[hits.length - 1] - hits[0] <= 500) {
            activity.onActionBarRefresh();
        }
    }
}

/*
 * Starts AboutUsActivity, checks that tv_about_us_version reads "v1.0" from the manifest, and
 * checks that clicking topBarLeft finishes the activity.
 */
package com.gartelin.yitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gartelin.yitu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheManifestVersionAndTheBackButtonCloses() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.tv_about_us_version)).getText().toString());
        activity.topBarLeft.performClick();
        assertTrue(activity.isFinishing());
    }
}

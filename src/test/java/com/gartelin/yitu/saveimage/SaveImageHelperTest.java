package com.gartelin.yitu.saveimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveImageHelperTest {

    @Test
    public void bitmapSavedUnderSlashNameIsFoundByKeyUntilCacheIsCleared() {
        // SaveBitmapTask saves ".../b123.jpg" as "/b123"; the pager adapters look it up as "b123".
        Bitmap bm = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        assertTrue(SaveImageHelper.saveBitmapToSd("/b123", bm));
        assertEquals(4, SaveImageHelper.getBitmapFromCache("b123").getWidth());

        SaveImageHelper.clearBitmapCache();
        assertNull(SaveImageHelper.getBitmapFromCache("b123"));
    }
}

package com.gartelin.yitu.saveimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.database.CacheDBHelper;
import com.gartelin.yitu.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void aDownloadThatFailsIsNotReportedAsSaved() throws Exception {
        SaveImageTask task = new SaveImageTask(RuntimeEnvironment.getApplication());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://127.0.0.1:1/img/gone.png");
        for (long end = System.currentTimeMillis() + 10000; !task.isFinish() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(task.isFinish());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewProcessClearsTheCacheTableAndCachesAnImageWhoseNameHasNoExtension() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // nothing in this process has asked the helper for its table yet
        ReflectionHelpers.setStaticField(CacheDBHelper.class, "dbHepler", null);
        CacheDBHelper.getDBHelperInstance(app).clearCacheDB();

        ImageInfo detail = GsonUtils.json2bean("{\"url_img\":\"http://img.example.com/pic/b124\"}", ImageInfo.class);
        GarteLinYiTuApp.isCacheing = true;
        try {
            assertTrue(new SaveBitmapTask(app).execute(new BitmapInfo(detail, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888))).get());
        } finally {
            GarteLinYiTuApp.isCacheing = false;
        }
        assertNotNull(SaveImageHelper.getBitmapFromCache("b124"));
    }
}

/*
 * Drives ColumnDetailActivity under Robolectric against the stub server that StubServerTestBase
 * provides, and checks its download, favourite and share buttons and its pull-to-refresh paging.
 * The helpers item and detail build the intent the activity reads: a parcelable list of
 * ColumnItemDetail beans parsed from JSON under "column_detail", and one ColumnCenter entry under
 * "column_item". Each bean's picture address points at the stub server's /img/ path, so a name the
 * server lacks makes that page's load fail. The first test runs its taps in a fixed order, because
 * each assertion counts the toasts shown so far.
 */
package com.gartelin.onepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.gartelin.onepicture.bean.ColumnCenter;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.database.FavoriteDBHelper;
import com.gartelin.yitu.R;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.GsonUtils;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import stubserver.StubServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ColumnDetailActivityTest extends StubServerTestBase {

    /**
     * Builds the bean from a JSON string, not a constructor: id becomes img_id, the title is "t"
     * plus id, and img names a PNG on the stub server, so item("w01", "53a630") points at the base
     * URL plus /img/53a630.png.
     */
    private ColumnItemDetail item(String id, String img) {
        return GsonUtils.json2bean("{\"img_id\":\"" + id + "\",\"title\":\"t" + id + "\",\"url_img\":\""
                + server.getBaseUrl() + "/img/" + img + ".png\"}", ColumnItemDetail.class);
    }

    /** The detail of column 1 (type 1, five pictures on the server) opened on the given pictures. */
    private static Intent detail(ColumnItemDetail... shown) {
        return new Intent(RuntimeEnvironment.getApplication(), ColumnDetailActivity.class)
                .putParcelableArrayListExtra("column_detail", new ArrayList<ColumnItemDetail>(Arrays.asList(shown)))
                .putExtra("column_item", GsonUtils.json2bean("{\"data\":[{\"id\":\"1\"}]}", ColumnCenter.class).data.get(0));
    }

    @Test
    public void savesFavouritesAndSharesTheShownImageAndAFailedImageShowsItsRetry() throws Exception {
        // Empties the favourite table first, so the later idExists check can only pass through
        // this test's own tap.
        FavoriteDBHelper.getDBHelperInstance(RuntimeEnvironment.getApplication()).getColumnItemDetailDao()
                .deleteBuilder().delete();
        final ColumnDetailActivity a = Robolectric.buildActivity(ColumnDetailActivity.class,
                detail(item("w01", "53a630"), item("gone", "000000"))).setup().get();

        // the second page's picture is not on the server: its ContentFragment offers a retry
        final ViewPager vp = ((PullToRefreshViewPager) a.findViewById(R.id.vp_content)).getRefreshableView();
        // Every child the pager holds is scanned because either page may be the one laid out; the
        // test goes on only once some page shows its error_view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < vp.getChildCount(); i++) {
                    if (vp.getChildAt(i).findViewById(R.id.error_view).getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
                return false;
            }
        });

        // no toast while the picture is still loading; it comes once the picture is saved
        ImageLoader.getInstance().clearMemoryCache();
        // Pausing the loader keeps the picture pending when the download is tapped, and the toast
        // count is read before resume, so a toast that comes only after loading is not counted
        // here.
        ImageLoader.getInstance().pause();
        tap(a.findViewById(R.id.tv_download));
        // The short real sleep plus idling the main looper lets the tap's background and posted
        // work run, so a toast shown too early would be counted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        int toastsWhileLoading = ShadowToast.shownToastCount();
        ImageLoader.getInstance().resume();
        assertEquals(0, toastsWhileLoading);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == 1;
            }
        });
        // The saved file is named after the last part of the picture's address.
        assertTrue(new File(SaveImageHelper.DOWNLOAD_PATH, "53a630.png").exists());

        // Each later button tap comes more than a second after the one before it, matching the
        // waits before the favourite, share and second download taps.
        Thread.sleep(1100);
        tap(a.findViewById(R.id.tv_saveinfo));
        assertTrue(FavoriteDBHelper.getDBHelperInstance(a).getColumnItemDetailDao().idExists("w01"));

        Thread.sleep(1100);
        tap(a.findViewById(R.id.tv_share));
        // The share button opens a PopupWindow, which the shadow application hands back as the
        // latest one; its share_weixin entry is clicked directly.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_weixin).performClick();
        // The social service keyed "com.umeng.share" remembers the last platform and media shared,
        // which is what this step checks.
        final UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getLastSharePlatform() == SHARE_MEDIA.WEIXIN;
            }
        });
        assertNotNull(service.getLastShareMedia());

        // the missing picture is not reported as downloaded
        Thread.sleep(1100);
        // Page 1 holds the "gone" item, whose picture the server lacks, so this download gives the
        // second toast, and that toast must be the failure text.
        vp.setCurrentItem(1);
        tap(a.findViewById(R.id.tv_download));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == 2;
            }
        });
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullUpAsksForThePageAfterThoseShownAndAFailedPullDownLeavesNothingToTouch() throws Exception {
        ColumnDetailActivity a = Robolectric.buildActivity(ColumnDetailActivity.class,
                detail(item("w01", "53a630"), item("w02", "cb4d97"))).setup().get();
        final PullToRefreshViewPager pull = (PullToRefreshViewPager) a.findViewById(R.id.vp_content);
        // True once the pull's refresh has ended, whether or not its request succeeded.
        Callable<Boolean> answered = new Callable<Boolean>() {
            public Boolean call() {
                return !pull.isRefreshing();
            }
        };

        // two pictures are less than a page: the next is page 2, and there is none
        pull.getRefreshableView().setCurrentItem(1, false);
        // With the last page shown, this swipe starts a pull-up, as the isRefreshing check after
        // it confirms.
        swipe(pull, 300, 0);
        assertTrue(pull.isRefreshing());
        waitFor(answered);
        // The count stays at 2 because the server has no second page for this column, so nothing
        // is appended.
        assertEquals(2, pull.getRefreshableView().getAdapter().getCount());

        // a pull-down the server cannot answer empties the pager, and its buttons have nothing to act on
        com.gartelin.onepicture.http.UrlUtil.Url_access = "http://127.0.0.1:1";
        pull.getRefreshableView().setCurrentItem(0, false);
        swipe(pull, 0, 300);
        assertTrue(pull.isRefreshing());
        waitFor(answered);
        assertEquals(0, pull.getRefreshableView().getAdapter().getCount());
        // Tapping download with an empty pager must return without throwing; the test asserts
        // nothing more after it.
        tap(a.findViewById(R.id.tv_download));
    }
}

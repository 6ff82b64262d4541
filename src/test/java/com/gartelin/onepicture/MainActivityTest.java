/*
 * Exercises MainActivity's picture pager against the stub server: loading and paging, the drawer,
 * favourites kept apart from the wallpaper favourites, a restart, a failed pull-up, unbinding
 * CacheService, the offline error page and cache-all progress. startLoaded sets up the activity
 * and waits until tv_title has text, which marks the first page as shown. Two FavoriteDBHelper
 * classes in different packages keep their instance in a static field, and reopenFavorites clears
 * both after each test. Tests that change the stub server's data or UrlUtil.Url_access do so
 * before the request that should see the change.
 */
package com.gartelin.onepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.database.CacheDBHelper;
import com.gartelin.onepicture.database.FavoriteDBHelper;
import com.gartelin.onepicture.service.CacheService;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.Main1Activity;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import stubserver.StubServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTestBase {

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ViewPager pager(MainActivity a, int id) {
        return ((PullToRefreshViewPager) a.findViewById(id)).getRefreshableView();
    }

    private static MainActivity startLoaded() throws Exception {
        final MainActivity a = Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.tv_title).length() > 0;
            }
        });
        return a;
    }

    /** The favorites' helpers are opened again by the next caller, in its test's data folder. */
    @After
    public void reopenFavorites() {
        // Both classes keep their instance in a static field spelled "dbHepler"; nulling it makes
        // the next getDBHelperInstance build a new helper.
        ReflectionHelpers.setStaticField(com.gartelin.yitu.database.FavoriteDBHelper.class, "dbHepler", null);
        ReflectionHelpers.setStaticField(FavoriteDBHelper.class, "dbHepler", null);
    }

    @Test
    public void showsTheServersImagesPagesThroughThemAndOpensTheDrawer() throws Exception {
        final MainActivity a = startLoaded();
        final ViewPager vp = pager(a, R.id.vp_main_content);
        // The stub server's first answer holds twelve wallpapers, one pager page each.
        assertEquals(12, vp.getAdapter().getCount());
        assertEquals("湖面", text(a, R.id.tv_title));
        // The shadow of the drawable tells which resource id it was created from, since drawables
        // cannot be compared directly.
        assertEquals(R.drawable.bg_travel_click,
                shadowOf(((ImageView) a.findViewById(R.id.tv_image)).getDrawable()).getCreatedFromResId());
        // the page's ContentFragment shows the downloaded picture
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ImageView iv = (ImageView) vp.getChildAt(0).findViewById(R.id.iv_content);
                return iv.getVisibility() == View.VISIBLE && iv.getDrawable() != null;
            }
        });

        vp.setCurrentItem(1);
        assertEquals("晨雾", text(a, R.id.tv_title));

        a.findViewById(R.id.ll_title_fenlei).performClick();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // Sixty 16 ms steps give the drawer's slide about 960 ms of looper time to settle open.
        for (int i = 0; i < 60; i++) {
            // frames: the drawer's slide runs in computeScroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Once the drawer is open, slidingdrawer is hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.slidingdrawer).getVisibility());
    }

    @Test
    public void aFavouriteIsListedByFavoriteActivityAndOpensItsDetailApartFromTheWallpaperFavorites() throws Exception {
        // both screens' favorites open afresh in this run's data folder, the wallpaper ones first
        reopenFavorites();
        final Main1Activity main = Robolectric.setupActivity(Main1Activity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.title)).length() > 0;
            }
        });
        main.findViewById(R.id.favorite).performClick();
        // The column favourite is saved from MainActivity only after Main1Activity has opened, so
        // both stores exist when the counts are checked.
        MainActivity a = startLoaded();
        tap(a.findViewById(R.id.tv_saveinfo));
        assertEquals(R.drawable.button_favorite_hasfavorite_normal,
                shadowOf(((ImageView) a.findViewById(R.id.saveinfo_image)).getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.favorite).performClick();
        // Robolectric only records started intents; the test builds each next activity from the
        // recorded intent itself.
        Intent intent = shadowOf(a).getNextStartedActivity();
        FavoriteActivity f = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        GridView grid = (GridView) f.findViewById(R.id.grad);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        final FavoriteDetailActivity d = Robolectric.buildActivity(FavoriteDetailActivity.class,
                shadowOf(f).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return d.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE;
            }
        });
        // The detail screen must show the stored picture and hide its error_layout.
        assertNotNull(((ImageView) d.findViewById(R.id.image)).getDrawable());
        assertEquals(View.GONE, d.findViewById(R.id.error_layout).getVisibility());
        GridView wallpaperFavorites = (GridView) Robolectric.setupActivity(
                com.gartelin.yitu.activity.FavoriteActivity.class).findViewById(R.id.grad);
        // Exactly one wallpaper favourite shows that MainActivity's save did not land in the
        // wallpaper store.
        assertEquals(1, wallpaperFavorites.getCount());
    }

    @Test
    public void aLaterStartShowsTheServersFirstPageInPlaceOfTheStoredOne() throws Exception {
        startLoaded();
        // renamed on the server after the first start stored its page
        server.getData().getAsJsonArray("wallpapers").get(0).getAsJsonObject().addProperty("title", "新湖面");
        final MainActivity a = Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The new name appearing shows that the server's first page replaced the one
                // stored by the earlier start.
                return text(a, R.id.tv_title).equals("新湖面");
            }
        });
        assertEquals(12, pager(a, R.id.vp_main_content).getAdapter().getCount());
    }

    @Test
    public void aFailedPullUpKeepsThePagesShownAsTheyWere() throws Exception {
        MainActivity a = startLoaded();
        final PullToRefreshViewPager pull = (PullToRefreshViewPager) a.findViewById(R.id.vp_main_content);
        // a pull-up past the last picture that the server cannot answer adds nothing
        pull.getRefreshableView().setCurrentItem(11, false);
        com.gartelin.onepicture.http.UrlUtil.Url_access = "http://127.0.0.1:1";
        swipe(pull, 300, 0);
        assertTrue(pull.isRefreshing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !pull.isRefreshing();
            }
        });
        // The failed request must leave all twelve pages in place.
        assertEquals(12, pull.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void closingReleasesTheCacheService() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // After destroy no service connection stays bound in the shadow application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void withoutNetworkTheErrorPageShowsAndItsRetryLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back for the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.vp_main_error_content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vp_main_content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.slidingdrawer).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The first child of the error pager takes the retry click.
        pager(a, R.id.vp_main_error_content).getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.tv_title).length() > 0;
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.vp_main_error_content).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.slidingdrawer).getVisibility());
    }

    @Test
    public void cacheAllShowsTheProgressCacheServiceReports() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CacheService.class);
        CacheService service = Robolectric.setupService(CacheService.class);
        // Robolectric does not bind to real services, so the service's binder is registered for
        // this intent and MainActivity's bind receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CacheService.class), service.onBind(bind));
        // one picture's address has no extension
        File picture = File.createTempFile("wallpaper", "");
        Files.copy(new URL(server.getBaseUrl() + "/img/53a630.png").openStream(), picture.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        server.getData().getAsJsonArray("wallpapers").get(11).getAsJsonObject().addProperty("url_img", "file://" + picture);
        final MainActivity a = startLoaded();

        a.findViewById(R.id.cache_all).performClick();
        assertTrue(GarteLinYiTuApp.isCacheing);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancel_cache).getVisibility());
        assertFalse(a.findViewById(R.id.cache_all).isClickable());
        // twelve pictures of forty: each saved file is one step of 2.5 %, each is listed in OnePictureCache.db
        final Dao<ColumnItemDetail, String> cached = CacheDBHelper.getDBHelperInstance(app).getColumnItemDetailDao();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Twelve files at one 2.5 % step each give 30.0 %, the same as 12 of 40, and all
                // twelve must also be rows in the cache table.
                return text(a, R.id.cache_all_text).equals("已缓存30.0%") && cached.countOf() == 12;
            }
        });

        a.findViewById(R.id.cancel_cache).performClick();
        assertFalse(GarteLinYiTuApp.isCacheing);
        // Cancel puts back the button's idle text and clears GarteLinYiTuApp.isCacheing.
        assertEquals("缓存所有图片", text(a, R.id.cache_all_text));
        // its watcher of the shared cache folder would count the files of later tests
        service.onDestroy();
    }
}

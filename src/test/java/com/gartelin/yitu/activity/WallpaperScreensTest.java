/*
 * Tests Main1Activity and the screens it opens (columns, areas, groups, single images,
 * favourites), together with download, share, caching and failing or empty refreshes. Each screen
 * is built with start from an intent, as the host would start it, and startMain returns only once
 * the first data is in the pager adapter. The tests change static settings that last beyond a
 * single test: resetSettings restores Values.PAGE_SIZE and GarteLinYiTuApp.isCacheing after each
 * one, and the tests that point UrlUtil.Url_access elsewhere set it themselves. Favourites, stored
 * first-page results and saved files persist across screens through FavoriteDBHelper,
 * SharePreference and SaveImageHelper's folders.
 */
package com.gartelin.yitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.AreaInfoBean;
import com.gartelin.yitu.database.FavoriteDBHelper;
import com.gartelin.yitu.http.UrlUtil;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.service.CacheService;
import com.gartelin.yitu.util.SharePreference;
import com.gartelin.yitu.util.ToastManager;
import com.gartelin.yitu.util.Values;
import com.gartelin.yitu.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;
import stubserver.StubServerTestBase;

/** The wallpaper screens on the older a/c API, started as the host starts them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest extends StubServerTestBase {

    /**
     * The Robolectric application, set before each test and used to build intents and reach system
     * services.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void resetSettings() {
        // PAGE_SIZE is static. One test lowers it to 2, and without this reset later tests would
        // page two items at a time. isCacheing is cleared so a caching run does not leak into the
        // next test.
        Values.PAGE_SIZE = 40;
        GarteLinYiTuApp.isCacheing = false;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so ids anywhere on the screen are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Builds the screen with the intent attached and runs it through to resumed and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Main1Activity startMain() throws Exception {
        final Main1Activity main = start(Main1Activity.class, new Intent(app, Main1Activity.class));
        // Returns only after at least one special is in the pager adapter, so callers can click on
        // a page that is shown.
        waitFor(() -> main.adapter.getCount() > 0);
        return main;
    }

    private View openMenu(Main1Activity main) {
        main.findViewById(R.id.left_title_layout).performClick();
        // The left title opens a popup. Its content view is taken from the application's latest
        // popup, and the menu rows are then clicked on it directly.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void main1ShowsTheSpecialImagesKeepsThemAndItsMenuOpensTheOtherScreens() throws Exception {
        Main1Activity main = startMain();
        // The server's five specials fill the pager.
        assertEquals(5, main.adapter.getCount());
        assertEquals("湖面", text(main, R.id.title));

        // a single image of a column shows the column's icon, which opens the columns at that one; the area
        // logo that the first page asks for again on the way comes too late for it
        main.main_viewpager.setCurrentItem(1);
        main.main_viewpager.setCurrentItem(0);
        main.main_viewpager.setCurrentItem(2);
        ViewGroup type = (ViewGroup) main.findViewById(R.id.type_layout);
        // Before any area logo arrives, the type layout holds the column icon built from
        // bg_life_click.
        assertEquals(R.drawable.bg_life_click, shadowOf(((ImageView) type.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // Ten rounds of a real 50 ms sleep and a looper idle give late responses time to arrive
        // and post. After them the layout must still hold one child.
        for (int i = 0; i < 10; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, type.getChildCount());
        type.performClick();
        // The started intent names the column under "type_name".
        assertEquals("生活", shadowOf(main).getNextStartedActivity().getStringExtra("type_name"));

        View menu = openMenu(main);
        // Each menu row starts its screen. The screens are only checked by class name.
        menu.findViewById(R.id.all_type).performClick();
        assertEquals(ColumnActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.my_favorite).performClick();
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.about).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // without the server the stored first page is shown
        server.stop();
        // No wait comes before the count, so the new Main1Activity shows the stored page as soon
        // as it is set up.
        assertEquals(5, start(Main1Activity.class, new Intent(app, Main1Activity.class)).adapter.getCount());
    }

    @Test
    public void columnsGetATabEachWithTheirGridAndPullUpAddsTheNextPage() throws Exception {
        // With two items a page, the column's three entries need a second, pulled-up page.
        Values.PAGE_SIZE = 2;
        ColumnActivity columns = start(ColumnActivity.class, new Intent(app, ColumnActivity.class).putExtra("type_name", "生活"));
        final ViewPager pager = (ViewPager) columns.findViewById(R.id.vp_column);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        // Starting with "type_name" opens the columns on that column's tab, at index 1.
        assertEquals(1, pager.getCurrentItem());

        // instantiateItem is used to reach the fragment at position 1 so its grid can be found.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        final PullToRefreshGridView grid = (PullToRefreshGridView) page.getView().findViewById(R.id.ptrgv_column_content);
        waitFor(() -> grid.getRefreshableView().getCount() == 2);
        // 生活 holds 天桥, the 霓虹 group (shown once) and 老街: pull up at the end for the third
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: down at y 400, moves up in 20 px steps to -200, then up, all stamped
        // with the same time. A 600 px upward pull at the grid's end starts the load of the next
        // page.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= -200; y -= 20) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -200, 0));
        waitFor(() -> grid.getRefreshableView().getCount() == 3);

        // a group opens in MultiImageActivity
        grid.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(MultiImageActivity.class.getName(), shadowOf(columns).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAreaOpensWithItsHeaderAndImages() throws Exception {
        Main1Activity main = startMain();
        // 湖面 belongs to 江南: its logo comes with the area's info and opens the area
        final ViewGroup type = (ViewGroup) main.findViewById(R.id.type_layout);
        // The area logo is added to the type layout once the area's info arrives.
        waitFor(() -> type.getChildCount() > 0);
        type.performClick();
        // The area screen is built from the very intent that main started.
        AreaActivity area = start(AreaActivity.class, shadowOf(main).getNextStartedActivity());
        final GridView grid = (GridView) area.findViewById(R.id.area_grid);
        waitFor(() -> grid.getCount() == 2);
        assertEquals("江南", text(area, R.id.title));
        assertEquals("小桥流水的江南水乡", text(area, R.id.area_content_text));

        // a single image pages through the area's list from the one tapped
        grid.performItemClick(null, 1, 1);
        SingleImageActivity single = start(SingleImageActivity.class, shadowOf(area).getNextStartedActivity());
        assertEquals(2, single.adapter.getCount());
        assertEquals("老街", text(single, R.id.title));
    }

    @Test
    public void aGroupShowsItsImagesWithAThumbnailEach() throws Exception {
        Main1Activity main = startMain();
        // Page 1 of the specials is the group, and its type layout opens it.
        main.main_viewpager.setCurrentItem(1);
        main.findViewById(R.id.type_layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // without its images (the server out of reach) the group is kept with its own picture, and a second tap drops it
        String url = UrlUtil.Url_access;
        // Nothing answers on port 1, so the group's images fail to load. The static URL is saved
        // first and restored before the second start.
        UrlUtil.Url_access = "http://127.0.0.1:1";
        MultiImageActivity failed = start(MultiImageActivity.class, opened);
        FavoriteDBHelper favorites = FavoriteDBHelper.getDBHelperInstance(app);
        // Favouriting a group with no images still stores it under its id, and the second tap
        // removes it.
        failed.findViewById(R.id.favorite).performClick();
        assertTrue(favorites.isFavoriteGroup("g1"));
        failed.findViewById(R.id.favorite).performClick();
        assertFalse(favorites.isFavoriteGroup("g1"));

        UrlUtil.Url_access = url;
        final MultiImageActivity group = start(MultiImageActivity.class, opened);
        // The same intent, now with the server reachable, loads the group's three images.
        waitFor(() -> group.adapter.getCount() == 3);
        // The selector's first child holds the thumbnails, one for each image.
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) group.findViewById(R.id.selector)).getChildAt(0);
        assertEquals(3, thumbnails.getChildCount());

        // Tapping the third thumbnail moves the pager to index 2 and shows that image's title and
        // text.
        thumbnails.getChildAt(2).performClick();
        assertEquals(2, group.main_viewpager.getCurrentItem());
        assertEquals("晨雾", text(group, R.id.title));
        assertEquals("晨雾三，一图壁纸。", text(group, R.id.content));
    }

    @Test
    public void aFavoriteIsListedAndDeletingItRemovesIt() throws Exception {
        Main1Activity main = startMain();
        // Favouriting the shown image puts it in the list that FavoriteActivity reads when it is
        // built.
        main.findViewById(R.id.favorite).performClick();
        FavoriteActivity favorites = start(FavoriteActivity.class, new Intent(app, FavoriteActivity.class));
        GridView grid = (GridView) favorites.findViewById(R.id.grad);
        assertEquals(1, grid.getCount());

        // In edit mode an item click selects the cell instead of opening it.
        favorites.findViewById(R.id.edit).performClick();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // a cell built again, as when it scrolls back, shows its favourite checked and counts it once
        assertTrue(((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.check)).isChecked());
        // The title reports how many favourites are selected.
        assertEquals("已选择1条收藏", text(favorites, R.id.title));
        favorites.findViewById(R.id.delete).performClick();
        // After the delete, the empty view shows and the database no longer holds main's first
        // image.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.no_favorite_layout).getVisibility());
        assertFalse(FavoriteDBHelper.getDBHelperInstance(main).isFavoriteImage(main.data.get(0)));
    }

    @Test
    public void refreshesThatFailOrComeEmptyLeaveTheScreenWorkingAndTheStoredFirstPage() throws Exception {
        Main1Activity main = startMain();
        // offline, a pull down drops the list while its pages stay on screen, and their buttons still act on them
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself offline. The original is kept and put
        // back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.onPullDownToRefresh(main.main_re_viewpager);
        // The favourite button still acts on the shown page after the failed refresh. The second
        // tap undoes it so no favourite stays stored.
        main.findViewById(R.id.favorite).performClick();
        assertTrue(FavoriteDBHelper.getDBHelperInstance(main).isFavoriteImage(main.adapter.data.get(0)));
        main.findViewById(R.id.favorite).performClick();
        shadowOf(cm).setActiveNetworkInfo(network);

        // a first page answered with another err_code is not stored over the good one
        String stored = SharePreference.getInstance(app).readString(Values.ColumnDetailResult, "");
        // A local server whose only answer is the given body, with a non-zero err_code.
        HttpServer refusing = answering("{\"err_code\":\"1\",\"err_msg\":\"\"}");
        UrlUtil.Url_access = "http://127.0.0.1:" + refusing.getAddress().getPort();
        // Clears earlier toasts so the wait sees the one from this refresh.
        ShadowToast.reset();
        main.onPullDownToRefresh(main.main_re_viewpager);
        waitFor(() -> ToastManager.NET_ERROR_STRING.equals(ShadowToast.getTextOfLatestToast()));
        // stop(0) closes the server at once, without waiting for open exchanges.
        refusing.stop(0);
        assertEquals(stored, SharePreference.getInstance(app).readString(Values.ColumnDetailResult, ""));

        // an empty first page only says so
        UrlUtil.Url_access = server.getBaseUrl();
        // Replaces the served specials with an empty array, so the next first page comes back
        // empty.
        server.getData().add("specials", new JsonArray());
        main.onPullDownToRefresh(main.main_re_viewpager);
        waitFor(() -> ToastManager.NO_MORE_DATA.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadSavesTheShownImage() throws Exception {
        Main1Activity main = startMain();
        final File file = new File(SaveImageHelper.DOWNLOAD_PATH, "53a630.png");
        // an earlier test saved the same picture there: this one waits for its own
        file.delete();
        main.findViewById(R.id.download).performClick();
        // The wait ends once the download has written bytes to the file.
        waitFor(() -> file.length() > 0);
    }

    @Test
    public void shareSendsTheShownImageToTheChosenPlatform() throws Exception {
        Main1Activity main = startMain();
        main.findViewById(R.id.share).performClick();
        // The share popup is the latest one. Its WeChat row sends the share.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin_layout).performClick();
        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The service records the last platform and media shared, so the test can read what was
        // sent.
        assertEquals(SHARE_MEDIA.WEIXIN, service.getLastSharePlatform());
        UMImage image = (UMImage) service.getLastShareMedia();
        assertEquals("湖面", image.getTitle());
        assertNotNull(image.getImage());
        // WeChat answers on WXEntryActivity, which closes once it has
        assertTrue(start(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).isFinishing());
    }

    @Test
    public void cachingSavesTheImagesAndCountsThemUntilDoneAndClearingDropsThem() throws Exception {
        // The cache service is created by hand, and its binder is registered for the service
        // intent, so the app's bindService receives this very instance.
        ServiceController<CacheService> service = Robolectric.buildService(CacheService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CacheService.class),
                new ComponentName(app, CacheService.class), service.get().onBind(null));
        Main1Activity main = startMain();
        final View menu = openMenu(main);
        menu.findViewById(R.id.cache_all).performClick();
        final File folder = new File(SaveImageHelper.CACHE_PATH);
        // the five specials, fewer than a page of 40
        waitFor(() -> "缓存完成".equals(ShadowToast.getTextOfLatestToast()));
        // Once caching is done, the menu row goes back to its idle label.
        assertEquals("缓存图片", text(menu, R.id.cache_text));
        // One file for each of the five specials, including the one named in the next check.
        assertEquals(5, folder.list().length);
        assertTrue(new File(folder, "53a630").exists());

        // Clearing empties the folder and leaves the caching flag false.
        menu.findViewById(R.id.clear_cache).performClick();
        assertFalse(GarteLinYiTuApp.isCacheing);
        assertEquals(0, folder.list().length);
        // Destroys the hand-made service so it does not outlive the test.
        service.destroy();
    }

    @Test
    public void refusedRequestsShowTheErrorViews() throws Exception {
        server.stop();
        // Port 0 takes any free port. The app's key with a different secret makes the server
        // refuse the app's requests, and Url_access is pointed at it.
        server = new StubServer(app.getString(R.string.API_KEY), "another secret", 0).start();
        UrlUtil.Url_access = server.getBaseUrl();

        final ColumnActivity columns = start(ColumnActivity.class, new Intent(app, ColumnActivity.class));
        waitFor(() -> columns.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);

        // Only the name is set on the area info, which is passed as "area_data" with "area_id" 1.
        AreaInfoBean.AreaInfo info = new AreaInfoBean.AreaInfo();
        info.area_name = "江南";
        final AreaActivity area = start(AreaActivity.class,
                new Intent(app, AreaActivity.class).putExtra("area_data", info).putExtra("area_id", "1"));
        waitFor(() -> area.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPullDownTheServerDoesNotAnswerLeavesNoCellOfTheOldList() throws Exception {
        ColumnActivity columns = start(ColumnActivity.class, new Intent(app, ColumnActivity.class).putExtra("type_name", "生活"));
        final ViewPager pager = (ViewPager) columns.findViewById(R.id.vp_column);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        final PullToRefreshGridView grid = (PullToRefreshGridView) page.getView().findViewById(R.id.ptrgv_column_content);
        waitFor(() -> grid.getRefreshableView().getCount() > 0);
        // With the server stopped, the pull down below gets no answer.
        server.stop();
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 10 to 600 in 20 px steps, the reverse of the pull-up gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 20) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // The grid must end up empty, with none of its earlier cells left.
        waitFor(() -> grid.getRefreshableView().getCount() == 0);
    }
}

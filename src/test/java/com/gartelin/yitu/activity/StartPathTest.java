/*
 * Runs the app from its launcher under Robolectric and checks the screens in the order a user
 * meets them: splash, guide, Home's four pages, and then exit. The main looper's clock is moved
 * forward by hand with pass, so timed steps can be checked on each side of their deadline. next
 * builds whatever screen the previous one started, from the recorded intent, so every screen after
 * the first is run as the host would start it. list, rows and row reach into Home's fragments by
 * page index and view id. The tests share the server field of the base class, and one of them
 * replaces it on the same port.
 */
package com.gartelin.yitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.HomePageBannerAdapter;
import com.gartelin.yitu.bean.FindPageImgBean;
import com.gartelin.yitu.bean.HomePageItemAdBean;
import com.gartelin.yitu.bean.HomePageItemBean;
import com.gartelin.yitu.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.StubServerTestBase;

/** The app's start from its launcher activity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends StubServerTestBase {

    /**
     * Runs every main-looper task due within the next ms of simulated time. Splitting the time,
     * for example 950 then 100, places a deadline between the two calls.
     */
    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen the given one started, as the host starts it. */
    private static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the oldest intent started by from and removes it from the record. If nothing was
        // started it is null, and the next line throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, so callers never name it. The cast to T is
        // unchecked, so a wrong expected type fails as a ClassCastException at the caller's
        // assignment. setup() takes the screen through create, start and resume to visible.
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** A tap a user makes after a pause (quick repeat taps count as one). */
    private static void tapLater(View v) {
        // The pause puts the tap past the window in which the app merges repeated taps, so a tap
        // that follows another one still counts.
        pass(600);
        v.performClick();
    }

    private static ListView list(HomeActivity home, int page, int id) {
        // Page indexes as used here are 0 first, 1 discovery, 2 brand and 3 settings. The
        // fragment's view must already exist, or getView() is null. getRefreshableView gives the
        // inner ListView.
        return ((PullToRefreshListView) home.fragments[page].getView().findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter (the pull-to-refresh list wraps it with its header and footer). */
    private static ListAdapter rows(ListView list) {
        // Counts and items taken from here leave out the header and footer rows. The cast fails if
        // the list has no header or footer wrapper.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int i) {
        // Turns an adapter position into a child index: headers come first, and children are
        // counted from the first visible position. With one header and first visible 0, i = 1
        // gives child 2. A row not laid out gives null.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    @Test
    public void firstRunShowsTheGuideThenHomeWithItsFourPagesFromTheServer() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash must still be open at 950 ms and must have started the guide by 1050 ms.
        pass(950);
        assertFalse(splash.isFinishing());
        pass(100);
        GuideActivity guide = next(splash);
        // The guide has three pages. After moving to the last one, only a button that is showing
        // is clicked, because the pager's children are not kept in page order.
        assertEquals(3, guide.viewPager.getAdapter().getCount());
        guide.viewPager.setCurrentItem(2);
        for (int i = 0; i < 3; i++) {
            View button = guide.viewPager.getChildAt(i).findViewById(R.id.button);
            if (button.isShown()) {
                button.performClick();
            }
        }
        // the key written is the one the splash reads: the next start skips the guide
        assertFalse(guide.getSharedPreferences(SplashActivity.PREF_GUIDE_PAGE, 0).getBoolean(AppUtils.getGuideKey(guide), true));
        final HomeActivity home = next(guide);

        // first page: the banner of the three posters, the sections, the index ad above section 1
        final ListView first = list(home, 0, R.id.lv_fragment_first_page);
        // The wait ends once all five rows of the first page have arrived from the server.
        waitFor(() -> rows(first).getCount() == 5);
        // getRealCount is the banner adapter's own number of posters, which this check compares
        // with the three served.
        assertEquals(3, ((HomePageBannerAdapter) ((ViewPager) row(first, 0)).getAdapter()).getRealCount());
        assertEquals("本周精选", ((TextView) row(first, 1).findViewById(R.id.tv_home_item_title)).getText().toString());
        assertTrue(rows(first).getItem(2) instanceof HomePageItemAdBean);
        assertEquals("最新一期", ((HomePageItemBean) rows(first).getItem(3)).getTitle());
        assertEquals("首页", home.topBarTitle.getText().toString());

        // the bottom bars page through discovery, brand and settings
        tapLater(home.findViewById(R.id.iv_bottom_bar_2));
        // Tapping a bottom bar also changes the top-bar title.
        assertEquals("发现", home.topBarTitle.getText().toString());
        final ListView discovery = list(home, 1, R.id.lv_grid_image);
        waitFor(() -> rows(discovery).getCount() > 0);
        assertEquals("纸上", ((TextView) row(discovery, 0).findViewById(R.id.tv_find_img_title)).getText().toString());
        // a tapped picture opens its issue on that very picture: the first one, and one of a later issue
        for (int i : new int[] {0, 4}) {
            FindPageImgBean picture = (FindPageImgBean) rows(discovery).getItem(i);
            // getView builds a fresh row, so position 4 works even if it is not on screen. The
            // click on its image starts the issue screen, which next() then builds.
            rows(discovery).getView(i, null, discovery).findViewById(R.id.iv_find_img).performClick();
            final IssueActivity issue = next(home);
            waitFor(() -> issue.viewPager.getAdapter() != null);
            // The issue's current pager item must be the tapped picture, and its text must be
            // shown as the description.
            assertEquals(picture.getImg().getUrl_img(), issue.images.get(issue.viewPager.getCurrentItem()).getUrl_img());
            assertEquals(picture.getImg().getContent(), issue.descriptionView.getText().toString());
        }
        tapLater(home.findViewById(R.id.iv_bottom_bar_3));
        final ListView brand = list(home, 2, R.id.lv_fragment_first_page);
        // The brand page reuses the first page's list id but lives in fragment 2.
        waitFor(() -> rows(brand).getCount() == 4);
        assertEquals("摄影", ((HomePageItemBean) rows(brand).getItem(1)).getTitle());
        // its banner of two posters turns after 4 s and keeps both pictures in the pager
        ViewPager banner = (ViewPager) row(brand, 0);
        int poster = banner.getCurrentItem();
        // 4100 ms goes just past the 4 s interval, so exactly one step is expected.
        pass(4100);
        assertEquals(poster + 1, banner.getCurrentItem());
        assertEquals(2, banner.getChildCount());
        tapLater(home.findViewById(R.id.iv_bottom_bar_4));
        // The fourth bar selects item 3 of the content pager.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(home.fragments[3].getView().findViewById(R.id.rl_settings_favourite).isShown());
        assertEquals(View.INVISIBLE, home.topBarRight.getVisibility());

        // the category button opens the catalogue; back twice within 1.5 s leaves
        tapLater(home.findViewById(R.id.iv_bottom_bar_1));
        tapLater(home.topBarRight);
        // The catalogue is only checked by its class name and is not built.
        assertEquals(CategoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The first back press only shows the exit toast.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        // 1400 ms stays inside the 1.5 s window, so the second press finishes Home.
        pass(1400);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void laterRunsShowTheSplashAdAndGoHomeTwoSecondsAfterStart() throws Exception {
        // Writes false under the guide key so the splash takes the later-run branch. commit writes
        // it before the splash is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.PREF_GUIDE_PAGE, 0).edit()
                .putBoolean(AppUtils.getGuideKey(RuntimeEnvironment.getApplication()), false).commit();
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        final TextView more = (TextView) splash.findViewById(R.id.bt_more);
        waitFor(() -> more.isShown());
        assertEquals("去看看", more.getText().toString());
        // Back is ignored while the splash waits.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        waitFor(() -> splash.isFinishing());
        // startTime is the splash's own start record. Home comes no sooner than 2000 ms after it,
        // even with the ad shown.
        assertTrue(SystemClock.uptimeMillis() - splash.startTime >= 2000);
        assertTrue(next(splash) instanceof HomeActivity);
    }

    @Test
    public void withTheServerDownTheFirstPageShowsItsNetErrorAndATapLoadsOnceItIsBack() throws Exception {
        int port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:", ""));
        server.stop();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        final View error = home.fragments[0].getView().findViewById(R.id.net_error_layout);
        waitFor(() -> error.isShown());

        // The replacement server is given the app's key and secret from its own resources.
        server = new StubServer(home.getString(R.string.API_KEY), home.getString(R.string.API_SEC), port).start();
        // Tapping the error image retries the load, which now succeeds and hides the error view.
        error.findViewById(R.id.iv_net_error).performClick();
        final ListView first = list(home, 0, R.id.lv_fragment_first_page);
        waitFor(() -> rows(first).getCount() == 5);
        assertFalse(error.isShown());
    }

    @Test
    public void aBannerOfTwoPostersPagedOnAndBackStillShowsBoth() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        tapLater(home.findViewById(R.id.iv_bottom_bar_3));
        final ListView brand = list(home, 2, R.id.lv_fragment_first_page);
        waitFor(() -> rows(brand).getCount() == 4);
        ViewPager banner = (ViewPager) row(brand, 0);
        // Moving one page forward and back without animation must leave both poster views
        // attached.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        banner.setCurrentItem(banner.getCurrentItem() - 1, false);
        assertEquals(2, banner.getChildCount());
    }
}

/*
 * Walks the magazine screens against the stub server: Home's top-right button to CategoryActivity,
 * its tabs and pages of magazine lists, and IssueListActivity's header, issue rows, subscribe,
 * share, errors and paging. start builds and sets up an activity from an intent. issueList opens a
 * magazine's issues and waits for its loading dialog to close plus one more second.
 * firstMagazineRow finds the fragment the pager shows and builds its first magazine row. Tests
 * that point the static UrlUtil.Url_access at a refusing address or a one-off server restore the
 * saved value before they retry.
 */
package com.gartelin.yitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.IssueBean;
import com.gartelin.yitu.db.DatabaseHelper;
import com.gartelin.yitu.http.UrlUtil;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServerTestBase;

/** Home's category button, the category tabs, a category's magazines and a magazine's issues, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest extends StubServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The issue list of a magazine, once the detail request has answered (AppUtils.isFastClick is past). */
    private IssueListActivity issueList(String magaId) throws Exception {
        final IssueListActivity page = start(IssueListActivity.class,
                new Intent(app, IssueListActivity.class).putExtra(IssueListActivity.EXTRA_MAG_ID, magaId));
        waitFor(() -> !page.loadingDialog.isShowing());
        // One more second of looper time passes after the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    private static View tab(CategoryActivity category, int index) {
        // The tab layout's children are the tabs, in order.
        return category.tabIndicator.getmTabLayout().getChildAt(index);
    }

    /** The first row of the category page shown (row 0 of the list is the pull-to-refresh header). */
    private static View firstMagazineRow(CategoryActivity category) throws Exception {
        final ViewPager pager = (ViewPager) category.findViewById(R.id.vp_content);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is the one FragmentPagerAdapter gives its fragments, "android:switcher:" plus
        // the pager id and the position.
        final ListView grid = (ListView) category.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.vp_content + ":" + pager.getCurrentItem()).getView().findViewById(android.R.id.list);
        // More than two entries means the list has loaded at least one magazine past the header.
        waitFor(() -> grid.getAdapter().getCount() > 2);
        // getView with no view to reuse builds a fresh row for position 1, so the row need not be
        // laid out.
        return grid.getAdapter().getView(1, null, grid);
    }

    @Test
    public void homeCategoryButtonLeadsThroughATabAndAMagazineToItsIssues() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.iv_top_bar_right).performClick();
        final CategoryActivity category = start(CategoryActivity.class, shadowOf(home).getNextStartedActivity());
        // Four tabs means the stub server's categories have arrived.
        waitFor(() -> category.tabIndicator.getmTabLayout().getChildCount() == 4);

        tab(category, 1).performClick();
        View row = firstMagazineRow(category);
        assertEquals("远方", text(row, R.id.tv_magazine_name));
        // a page that the pager let go of comes back with its grid
        for (int i : new int[] {2, 3, 2, 1}) {
            tab(category, i).performClick();
        }
        assertEquals("远方", text(firstMagazineRow(category), R.id.tv_magazine_name));

        ((View) row.findViewById(R.id.tv_magazine_name).getParent()).performClick();
        final IssueListActivity issues = start(IssueListActivity.class, shadowOf(category).getNextStartedActivity());
        waitFor(() -> issues.issues.size() == 2);
        assertEquals("远方", issues.topBarTitle.getText().toString());
        assertEquals("已出版(2)", text(issues.headView, R.id.tv_headview_number));
        assertEquals("2014-10-29", text(issues.headView, R.id.tv_headview_lastupdate));
        assertEquals("全部期数(2)", issues.footerTitle.getText().toString());

        ListView list = (ListView) issues.findViewById(R.id.lv_grid_image);
        // Position 0 is headView, so the first issue row is at 1.
        ViewGroup issueRow = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("第1期 雪山", text(issueRow.getChildAt(1), R.id.tv_issue_name));
        issueRow.getChildAt(0).performClick();
        // The row's first child starts IssueActivity with that issue's id.
        assertEquals("2102", shadowOf(issues).getNextStartedActivity().getStringExtra(IssueActivity.ISSUE_ID_KEY));

        // A second passes before the share tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        issues.headView.findViewById(R.id.share_weixin).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, UMServiceFactory.getUMSocialService("com.umeng.share").getLastSharePlatform());
    }

    @Test
    public void categoriesThatFailShowTheErrorPageAndATapRetries() throws Exception {
        String url = UrlUtil.Url_access;
        UrlUtil.Url_access = "http://127.0.0.1:1";
        final CategoryActivity category = start(CategoryActivity.class, new Intent(app, CategoryActivity.class));
        waitFor(() -> category.netErrorLayout.getVisibility() == View.VISIBLE);

        UrlUtil.Url_access = url;
        category.findViewById(R.id.iv_net_error).performClick();
        waitFor(() -> category.tabIndicator.getmTabLayout().getChildCount() == 4);
        assertEquals(View.GONE, category.netErrorLayout.getVisibility());
    }

    @Test
    public void aSubscribeTapBeforeTheStoredStateIsReadStaysAfterLeavingAndComingBack() throws Exception {
        // the background thread is still busy when the detail has come and the user taps
        final CountDownLatch busy = new CountDownLatch(1);
        // This task holds appHandler's thread until the latch opens, so work the page posts there
        // waits behind it while the subscribe tap happens.
        GarteLinYiTuApp.appHandler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        IssueListActivity page = issueList("11");
        page.headView.findViewById(R.id.bt_headview_subscribe).performClick();
        busy.countDown();
        // The subscription for magazine "11" is stored only after the held thread is released.
        waitFor(() -> DatabaseHelper.getInstance().getSubscribe(2, "11") != null);
        assertEquals("光影", DatabaseHelper.getInstance().getSubscribe(2, "11").getTitle());
        assertTrue(page.headView.findViewById(R.id.bt_headview_subscribe).isSelected());
        page.onBackPressed();

        final IssueListActivity again = issueList("11");
        // A new page for the same magazine must read the stored subscription and select its
        // button.
        waitFor(() -> again.headView.findViewById(R.id.bt_headview_subscribe).isSelected());
    }

    @Test
    public void anUnknownMagazineShowsTheListErrorLayoutAndItsShareIconsDoNothing() throws Exception {
        IssueListActivity page = issueList("999");
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_net_error_layout).getVisibility());
        page.headView.findViewById(R.id.share_qq).performClick();
        // The share tap on a failed page must add nothing and not throw.
        assertEquals(0, page.issues.size());
    }

    @Test
    public void aFailedStartOrDetailIsRetriedWholeAndShowsTheListAgain() throws Exception {
        // offline at first: the whole-page error, then its retry once the network is back
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final IssueListActivity offline = issueList("21");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.net_error_layout).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(R.id.iv_net_error).performClick();
        waitFor(() -> offline.issues.size() == 2);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.lv_grid_image).getVisibility());
        // Called with null data; the page must only handle it without throwing.
        offline.onActivityResult(1, Activity.RESULT_OK, null);

        // a detail answered with a non-zero code: the list's error, whose retry asks for the detail again
        HttpServer refusing = answering("{\"code\":1}");
        String url = UrlUtil.Url_access;
        UrlUtil.Url_access = "http://127.0.0.1:" + refusing.getAddress().getPort();
        final IssueListActivity page = issueList("11");
        // The server stops at once after the page has received its answer.
        refusing.stop(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_net_error_layout).getVisibility());
        UrlUtil.Url_access = url;
        page.findViewById(R.id.iv_list_net_error_layout).performClick();
        // Magazine "11" has three issues once the real server answers.
        waitFor(() -> page.issues.size() == 3);
        assertEquals("光影", page.topBarTitle.getText().toString());
    }

    @Test
    public void theEndOfTheListAppendsTheNextPageAndAsksAgainForOneThatFailed() throws Exception {
        // 31 gets 21 more issues: 22 in all, a full first page of 20 and 2 on the second
        for (int i = 0; i < 21; i++) {
            // Each copy comes from issue 6, the one magazine "31" holds, and deepCopy keeps the
            // original unchanged. The copies get distinct ids "390" to "3920" and release times
            // 1400000000 to 1400000020.
            JsonObject issue = server.getData().getAsJsonArray("issues").get(6).getAsJsonObject().deepCopy();
            issue.addProperty("issue_id", "39" + i);
            issue.addProperty("release_time", String.valueOf(1400000000 + i));
            server.getData().getAsJsonArray("issues").add(issue);
        }
        final IssueListActivity page = issueList("31");
        assertEquals(20, page.issues.size());
        ListView list = (ListView) page.findViewById(R.id.lv_grid_image);
        // Selecting the last row puts the list at its end, and the scroll listener is then called
        // directly.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();

        String url = UrlUtil.Url_access;
        UrlUtil.Url_access = "http://127.0.0.1:1";
        // The first idle scroll at the end fails and shows toast_net_error; the second, after the
        // address is restored, must ask for the same next page again.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> app.getString(R.string.toast_net_error).equals(ShadowToast.getTextOfLatestToast()));
        UrlUtil.Url_access = url;
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> page.issues.size() == 22);
        HashSet<String> ids = new HashSet<String>();
        for (IssueBean issue : page.issues) {
            ids.add(issue.getIssue_id());
        }
        // Twenty-two distinct ids show the retried page was appended once, with no repeats.
        assertEquals(22, ids.size());
    }
}

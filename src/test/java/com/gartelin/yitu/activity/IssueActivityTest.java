/*
 * Drives IssueActivity under Robolectric against the server from StubServerTestBase. It checks
 * paging, the top and bottom bars, favorite and subscribe rows in DatabaseHelper, saving, sharing,
 * the ad page's web target, the error layout and recreation. Most tests enter through start, which
 * builds the screen for an issue id and returns only once the issue has loaded. The helpers act as
 * a user would: click spaces taps in time, swipe sends a whole gesture and settles both pagers,
 * page reaches a pager fragment's view, and popup returns the newest popup's content. Results that
 * arrive later are always read through waitFor.
 */
package com.gartelin.yitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.db.DatabaseHelper;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServerTestBase;

/** Reading an issue (2102: three images and the "detail" ad of web type) and where its targets lead, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class IssueActivityTest extends StubServerTestBase {

    /**
     * Shared by the Intents, the popup lookup and the clipboard check.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume; the controller is returned
     * rather than the activity so tests can call recreate on it.
     */
    private ActivityController<IssueActivity> start(String issueId) throws Exception {
        ActivityController<IssueActivity> controller = Robolectric.buildActivity(IssueActivity.class,
                new Intent(app, IssueActivity.class).putExtra(IssueActivity.ISSUE_ID_KEY, issueId)).setup();
        final IssueActivity issue = controller.get();
        // The adapter alone is not enough: tests also wait for the more button, so they start only
        // after the issue's data has been applied.
        waitFor(() -> issue.viewPager.getAdapter() != null && issue.moreButton.getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Past AppUtils.isFastClick's interval, then a click. */
    private static void click(View v) {
        // Idling moves the main looper's clock forward and runs tasks due in that time, so two
        // clicks in a row are never closer than 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
    }

    /** A finger drawn from the right edge to the left one; the pagers settle as their frames would draw. */
    private static void swipe(IssueActivity issue) {
        // Events go to the decor view so the window's own dispatch decides whether viewPager or
        // extraPageViewPager takes the gesture.
        View v = issue.getWindow().getDecorView();
        // Every event shares down-time t; each move's event time adds 5 ms before the event is
        // built.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // x runs 290, 280 … 20, i.e. 28 moves covering 280 px leftwards from the down point at
        // 300.
        for (int x = 290; x >= 20; x -= 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 5, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        // The up event is 5 ms after the last move; t itself is not advanced again.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 20, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // No frames are drawn in the test, so computeScroll is called by hand on both pagers, as
        // either may have taken the swipe.
        for (int i = 0; i < 2; i++) {
            issue.viewPager.computeScroll();
            issue.extraPageViewPager.computeScroll();
        }
    }

    private static View page(IssueActivity issue, int position) {
        // The cast requires a fragment-based adapter; getView is null if that fragment has no view
        // yet.
        return ((Fragment) issue.viewPager.getAdapter().instantiateItem(issue.viewPager, position)).getView();
    }

    private View popup() {
        // Only valid after some popup has been shown, otherwise getLatestPopupWindow has nothing
        // to return.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void homesFirstBannerOpensTheIssueWhosePagesRunToTheAdPageAndTheRecommendList() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The banner pager exists only after home has loaded its data.
        waitFor(() -> home.findViewById(R.id.vp_home_banner) != null);
        ((ViewPager) home.findViewById(R.id.vp_home_banner)).getChildAt(0).performClick();
        // The issue is built from the intent the banner click started, so its id comes from the
        // banner's target, not from the test.
        final IssueActivity issue = Robolectric.buildActivity(IssueActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> issue.viewPager.getAdapter() != null && issue.moreButton.getVisibility() == View.VISIBLE);
        // Four pages: indexes 0 to 2 hold images and index 3 is the ad page.
        assertEquals(4, issue.viewPager.getAdapter().getCount());
        assertEquals("第1期 手帐", issue.recommendTitles.get(0).getText().toString());

        // Two swipes from index 0 reach index 2, the third image.
        swipe(issue);
        swipe(issue);
        assertEquals("沿着海岸线，第3张。", issue.descriptionView.getText().toString());
        swipe(issue);
        // the ad page hides the bottom bar and names its target
        assertEquals(3, issue.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, issue.findViewById(R.id.rl_issue_bottom).getVisibility());
        assertEquals("了解一图", ((TextView) page(issue, 3).findViewById(R.id.bt_more)).getText().toString());
        // The pager is already on its last page, so this swipe is taken by extraPageViewPager.
        swipe(issue);
        assertTrue(issue.extraPageViewPager.isExtraPageShown());

        // back to the first image, whose page was let go meanwhile; a tap hides the bars, another shows them
        click(issue.findViewById(R.id.iv_magazine_last_item_close));
        // Jumping without animation needs no computeScroll.
        issue.viewPager.setCurrentItem(0, false);
        click(page(issue, 0).findViewById(R.id.iv_issue_big_image));
        assertEquals(View.INVISIBLE, issue.findViewById(R.id.rl_issue_top).getVisibility());
        click(page(issue, 0).findViewById(R.id.iv_issue_big_image));
        assertEquals(View.VISIBLE, issue.findViewById(R.id.rl_issue_top).getVisibility());
    }

    @Test
    public void favoriteAndSubscribeAddTheirRowsAndTheSecondTapRemovesThem() throws Exception {
        IssueActivity issue = start("2102").get();
        final DatabaseHelper db = DatabaseHelper.getInstance();
        // Page 1 is current, so the stored favorite records init_index 1.
        issue.viewPager.setCurrentItem(1, false);
        click(issue.findViewById(R.id.tv_favorite));
        waitFor(() -> db.getFavorite("2102") != null);
        assertEquals(1, db.getFavorite("2102").getInit_index());
        assertEquals("第2期 海岸", db.getFavorite("2102").getIssue_name());
        // Tapping the last page's favorite toggles the same row that tv_favorite added, and its
        // label goes back.
        click(issue.lastPageFavorite);
        waitFor(() -> db.getFavorite("2102") == null);
        assertEquals("收藏", issue.lastPageFavorite.getText().toString());

        click(issue.subscribeButton);
        // The row is looked up by the pair (2, "21") the subscribe writes.
        waitFor(() -> db.getSubscribe(2, "21") != null);
        click(issue.lastPageSubscribe);
        waitFor(() -> db.getSubscribe(2, "21") == null);
    }

    @Test
    public void saveWritesTheShownImageToTheDownloadFolder() throws Exception {
        IssueActivity issue = start("2102").get();
        String url = issue.images.get(0).getUrl_img();
        // The expected name is the URL's last path segment, e.g. ".../img/p.png" gives "p.png".
        final File file = new File(SaveImageHelper.DOWNLOAD_PATH, url.substring(url.lastIndexOf('/') + 1));
        click(issue.findViewById(R.id.tv_download));
        // Passes only once bytes have been written to that file.
        waitFor(() -> file.length() > 0);
    }

    @Test
    public void shareGoesThroughTheChoiceToAPlatformAndFromTheLastPageTakesTheFirstImage() throws Exception {
        IssueActivity issue = start("2102").get();
        // The same descriptor the app uses, so its last platform and media reflect what the
        // activity shared.
        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        click(issue.findViewById(R.id.tv_share));
        click(popup().findViewById(R.id.tv_share_img));
        // The choice popup must have closed before the started activity is read.
        waitFor(() -> !shadowOf(app).getLatestPopupWindow().isShowing());
        Intent single = shadowOf(issue).getNextStartedActivity();
        assertEquals(issue.images.get(0).getUrl_img(), single.getStringExtra(SingleImgShareActivity.EXTRA_IMAGE_URL));
        assertEquals("第2期 海岸", single.getStringExtra(SingleImgShareActivity.EXTRA_IMAGE_TITLE));

        // the last page past the ad page: the issue is shared with its first image
        issue.viewPager.setCurrentItem(3, false);
        issue.extraPageViewPager.setCurrentItem(1, false);
        click(issue.findViewById(R.id.tv_magazine_last_item_share));
        click(popup().findViewById(R.id.share_qq));
        assertEquals(SHARE_MEDIA.QQ, service.getLastSharePlatform());
        // The shared text is the first image's content with one trailing space.
        assertEquals(issue.images.get(0).getContent() + " ", ((BaseShareContent) service.getLastShareMedia()).getShareContent());
        waitFor(() -> !shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theAdPagesWebTargetOpensTheServersPageWhoseLinkCanBeCopiedAndOpened() throws Exception {
        IssueActivity issue = start("2102").get();
        issue.viewPager.setCurrentItem(3, false);
        click(page(issue, 3).findViewById(R.id.bt_more));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(issue).getNextStartedActivity()).setup().get();
        // The ad's web target resolves to this path on the test server.
        String url = server.getBaseUrl() + "/pages/yitu.html";
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        // A real request confirms the server answers with 200 for the loaded page.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        click(web.findViewById(R.id.more));
        click(popup().findViewById(R.id.copy_link));
        assertEquals(url, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Kept so the wait targets the first popup, which must close before more is tapped again
        // and popup() returns the new one.
        final PopupWindow more = shadowOf(app).getLatestPopupWindow();
        waitFor(() -> !more.isShowing());
        click(web.findViewById(R.id.more));
        click(popup().findViewById(R.id.open_with_browser));
        assertEquals(url, shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void anIssueTheServerDoesNotKnowShowsTheNetErrorLayout() throws Exception {
        // "999" has no data on the server, so loading fails.
        final IssueActivity issue = Robolectric.buildActivity(IssueActivity.class,
                new Intent(app, IssueActivity.class).putExtra(IssueActivity.ISSUE_ID_KEY, "999")).setup().get();
        waitFor(() -> issue.netErrorLayout.getVisibility() == View.VISIBLE);
        // On failure no adapter is ever set and the loading dialog is dismissed.
        assertNull(issue.viewPager.getAdapter());
        assertFalse(issue.loadingDialog.isShowing());
    }

    @Test
    public void aRecreatedScreenComesBackOnThePageItWasOn() throws Exception {
        ActivityController<IssueActivity> controller = start("2102");
        controller.get().viewPager.setCurrentItem(2, false);
        // recreate goes through saved instance state; the new activity loads the issue again
        // before the pager can be checked.
        final IssueActivity again = controller.recreate().get();
        waitFor(() -> again.viewPager.getAdapter() != null);
        assertEquals(2, again.viewPager.getCurrentItem());
    }

    @Test
    public void theAdPageLeftBehindKeepsItsPictureAndButtonThroughTwoRecreations() throws Exception {
        final ActivityController<IssueActivity> controller = start("2102");
        // Visiting the ad page and leaving it makes its fragment exist but not be current.
        controller.get().viewPager.setCurrentItem(3, false);
        controller.get().viewPager.setCurrentItem(0, false);
        for (int i = 0; i < 2; i++) {
            // Each recreation reloads, and the loop waits for that before recreating again.
            controller.recreate();
            waitFor(() -> controller.get().viewPager.getAdapter() != null);
        }
        controller.get().viewPager.setCurrentItem(3, false);
        View ad = page(controller.get(), 3);
        assertEquals("了解一图", ((TextView) ad.findViewById(R.id.bt_more)).getText().toString());
        final ImageView picture = (ImageView) ad.findViewById(R.id.iv_issue_big_image);
        // The picture loads later, so the test waits for a drawable holding a real bitmap.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
    }
}

/*
 * Exercises favorites, subscriptions, the tag page with its big image, and SingleImgShareActivity
 * under Robolectric with the server from StubServerTestBase. Screens are reached as a user would
 * reach them: an action starts an activity, and next checks its target class and builds that
 * screen from the very Intent, so extras come from the caller. fromSettings opens home's settings
 * tab and one of its rows, and openIssue builds an issue screen and waits for its data. Database
 * rows, adapter counts and files in SaveImageHelper.DOWNLOAD_PATH are awaited with waitFor because
 * they change only after loading or saving completes.
 */
package com.gartelin.yitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.TargetClickHelper;
import com.gartelin.yitu.bean.MyFavoriteBean;
import com.gartelin.yitu.bean.TargetParasBean;
import com.gartelin.yitu.db.DatabaseHelper;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.view.pagerindicater.TabPageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import stubserver.StubServerTestBase;

/** My favorites, my subscriptions, the tag page with its big image, and the share-layout picker. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest extends StubServerTestBase {

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through started
     * activities in order; if none was started the intent is null and this throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class first makes a wrong navigation fail here instead of building the
        // wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A click past AppUtils' fast-click window. */
    private static void click(View v) {
        // Advances the system clock by a second so the next tap falls outside the fast-click
        // window measured from the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails the test.
        assertTrue(v.performClick());
    }

    private static IssueActivity openIssue(String issueId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssueActivity.class)
                .putExtra(IssueActivity.ISSUE_ID_KEY, issueId);
        final IssueActivity issue = Robolectric.buildActivity(IssueActivity.class, intent).setup().get();
        // The wrapper is set only once the issue's images have arrived.
        waitFor(() -> issue.issueImageListWrapper != null);
        return issue;
    }

    /** Home's fourth page, Settings, and one of its rows. */
    private static Activity fromSettings(int row, Class<? extends Activity> screen) throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.iv_bottom_bar_4));
        // The row appears only after the settings tab's content is laid out.
        waitFor(() -> home.findViewById(row) != null);
        click(home.findViewById(row));
        return next(home, screen);
    }

    @Test
    public void favoritesShowEditSelectAllDeleteEmptiesListAndTable() throws Exception {
        // Each favorite is awaited in the table before the next issue is opened.
        for (final String issueId : new String[] { "1101", "1201" }) {
            click(openIssue(issueId).findViewById(R.id.tv_favorite));
            waitFor(() -> DatabaseHelper.getInstance().getFavorite(issueId) != null);
        }
        MyFavoriteActivity my = (MyFavoriteActivity) fromSettings(R.id.rl_settings_favourite, MyFavoriteActivity.class);
        final GridView grid = (GridView) my.findViewById(R.id.gv_myfavorite);
        // Two children, one per stored favorite; titles follow the order the issues were added.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("光影", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("街拍", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_item_title)).getText().toString());

        // Position 1 with id 1 is the second favorite, so its issue id 1201 goes into the started
        // intent.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("1201", shadowOf(my).getNextStartedActivity().getStringExtra(IssueActivity.ISSUE_ID_KEY));

        click(my.findViewById(R.id.tv_top_bar_right));
        click(my.findViewById(R.id.tv_myfavorite_bootom_allpick));
        my.findViewById(R.id.iv_myfavorite_bootom_delete).performClick();
        // The adapter empties at once on delete, while the table empties later.
        assertEquals(0, grid.getAdapter().getCount());
        waitFor(() -> DatabaseHelper.getInstance().getMyFavoriteList().isEmpty());
        // Deleting every favorite closes the screen.
        waitFor(my::isFinishing);

        my = (MyFavoriteActivity) fromSettings(R.id.rl_settings_favourite, MyFavoriteActivity.class);
        final View empty = my.findViewById(R.id.rl_no_content);
        // With no favorites the empty layout shows and bt_add leads to CategoryActivity.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        click(my.findViewById(R.id.bt_add));
        next(my, CategoryActivity.class);
    }

    @Test
    public void subscribedMagazineShowsInMySubscriptionsAndOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssueListActivity.class)
                .putExtra(IssueListActivity.EXTRA_MAG_ID, "11");
        final IssueListActivity list = Robolectric.buildActivity(IssueListActivity.class, intent).setup().get();
        // Subscribing needs the magazine loaded first, so the test waits for magazineBean.
        waitFor(() -> list.magazineBean != null);
        click(list.findViewById(R.id.bt_headview_subscribe));
        waitFor(() -> !DatabaseHelper.getInstance().getMagazineSubscribeList().isEmpty());

        MySubscribeActivity my = (MySubscribeActivity) fromSettings(R.id.rl_settings_subscribe, MySubscribeActivity.class);
        final ListView rows = (ListView) my.findViewById(R.id.lv_mysubscribe);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("光影", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_subscribe_title)).getText().toString());
        click(rows.getChildAt(0));
        // The row opens IssueListActivity with the same magazine id it was subscribed from.
        assertEquals("11", next(my, IssueListActivity.class).getIntent().getStringExtra(IssueListActivity.EXTRA_MAG_ID));

        click(rows.getChildAt(0).findViewById(R.id.tv_subscribe_cancel));
        // Cancelling shows the empty layout at once; the table row goes later.
        assertEquals(View.VISIBLE, my.findViewById(R.id.rl_no_content).getVisibility());
        waitFor(() -> DatabaseHelper.getInstance().getMagazineSubscribeList().isEmpty());
    }

    @Test
    public void tagPageShowsTheTagsPicturesSubscribesAndOpensOneBigToSave() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The target parameters carry only the tag name, which becomes the screen's title and
        // first tab.
        TargetClickHelper.openTarget(home, TargetClickHelper.TARGET_TYPE_TAG,
                GsonUtils.json2bean("{\"tag\":\"城市\"}", TargetParasBean.class));
        final MyTagAcitvity tag = next(home, MyTagAcitvity.class);
        final ListView rows = ((PullToRefreshListView) tag.findViewById(R.id.lv_grid_image)).getRefreshableView();
        // Counts only data rows, excluding pull-to-refresh header and footer views.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // seven pictures of the tag in the stub data, two to a row
        assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals("城市", tag.topBarTitle.getText().toString());
        TabPageIndicator tabs = (TabPageIndicator) tag.findViewById(R.id.tpi_tag);
        assertEquals("城市", ((TextView) tabs.getmTabLayout().getChildAt(0)).getText().toString());

        // The label must read the unsubscribed text before the first tap, or the toggle would
        // start from the wrong state.
        waitFor(() -> "订阅".equals(tag.topBarRightText.getText().toString()));
        click(tag.topBarRightText);
        // The subscription is keyed by the pair (4, tag name).
        waitFor(() -> DatabaseHelper.getInstance().getSubscribe(4, "城市") != null);
        click(tag.topBarRightText);
        waitFor(() -> DatabaseHelper.getInstance().getSubscribe(4, "城市") == null);

        // findViewById returns the first match, i.e. the first row's left image.
        final ImageView picture = (ImageView) rows.findViewById(R.id.iv_grid_left);
        waitFor(() -> picture.getDrawable() != null);
        click(picture);
        final MyTagBigImgActivity big = next(tag, MyTagBigImgActivity.class);
        // Saving needs the loaded bitmap, so the test waits for it before tapping download.
        waitFor(() -> big.bitmap != null);
        click(big.findViewById(R.id.ib_download));
        waitFor(() -> !big.loadingDialog.isShowing());
        assertTrue(new File(SaveImageHelper.DOWNLOAD_PATH, "a6a030.png").length() > 0);
        // Tapping the picture closes the big image screen.
        click(big.findViewById(R.id.iv_content));
        assertTrue(big.isFinishing());
    }

    @Test
    public void shareImageFromIssuePicksALayoutAndSharesToEachTarget() throws Exception {
        final IssueActivity issue = openIssue("1101");
        // The share popup must exist before tapping share, otherwise the tap has nothing to show.
        waitFor(() -> issue.sharePopup != null);
        click(issue.findViewById(R.id.tv_share));
        click(issue.choiceContent.findViewById(R.id.tv_share_img));
        waitFor(() -> shadowOf(issue).peekNextStartedActivity() != null);
        final SingleImgShareActivity share = next(issue, SingleImgShareActivity.class);
        waitFor(() -> share.bitmap != null);
        ViewPager pager = (ViewPager) share.findViewById(R.id.vp_img_share);
        ViewGroup icons = (ViewGroup) share.pageIndicator.getChildAt(0);
        // Seven layout icons, one per pager page; tapping icon 3 selects page 3.
        assertEquals(7, icons.getChildCount());
        click(icons.getChildAt(3));
        assertEquals(3, pager.getCurrentItem());

        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        int[] targets = { R.id.share_weixin, R.id.share_pengyouquan, R.id.share_qq, R.id.share_sina };
        SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA };
        // Index i of targets pairs with index i of platforms, so each button must set its own
        // platform as the last one shared.
        for (int i = 0; i < targets.length; i++) {
            click(share.findViewById(targets[i]));
            assertEquals(platforms[i], service.getLastSharePlatform());
        }
        BaseShareContent content = (BaseShareContent) service.getLastShareMedia();
        assertEquals("第1期 晨光", content.getTitle());
        // the third layout drawn over the picture, not the picture itself
        assertNotSame(share.bitmap, content.getShareImage().getImage());
    }

    @Test
    public void deleteRemovesOnlyTheCheckedFavoritesAndKeepsTheScreen() throws Exception {
        // Favorites are written straight into the table with only an id, so their grid order is a,
        // b, c.
        for (String id : new String[] { "a", "b", "c" }) {
            MyFavoriteBean bean = new MyFavoriteBean();
            bean.setIssue_id(id);
            DatabaseHelper.getInstance().saveFavorite(bean);
        }
        MyFavoriteActivity my = Robolectric.setupActivity(MyFavoriteActivity.class);
        final GridView grid = (GridView) my.findViewById(R.id.gv_myfavorite);
        waitFor(() -> grid.getChildCount() == 3);
        click(my.findViewById(R.id.tv_top_bar_right));
        // Only b's checkbox is ticked.
        grid.getChildAt(1).findViewById(R.id.cb_item_check).performClick();
        my.findViewById(R.id.iv_myfavorite_bootom_delete).performClick();
        waitFor(() -> DatabaseHelper.getInstance().getFavorite("b") == null);
        assertEquals(2, DatabaseHelper.getInstance().getMyFavoriteList().size());
        assertEquals(2, grid.getAdapter().getCount());
        // After a partial delete the top bar leaves edit mode.
        assertEquals("编辑", my.topBarRightText.getText().toString());
        // Idling a second gives any delayed finish time to run; the screen must still stay open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(my.isFinishing());
    }

    @Test
    public void bigImageSavedBeforeItArrivesIsNamedWithoutTheSizeSuffix() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTagBigImgActivity.class)
                .putExtra(MyTagBigImgActivity.EXTRA_IMG_URL, server.getBaseUrl() + "/img/5ca630.png!small");
        final MyTagBigImgActivity big = Robolectric.buildActivity(MyTagBigImgActivity.class, intent).setup().get();
        // The "!small" suffix is replaced by "!320x470" for the big image.
        assertEquals(server.getBaseUrl() + "/img/5ca630.png!320x470", big.imageUrl);
        click(big.findViewById(R.id.ib_download));
        waitFor(() -> !big.loadingDialog.isShowing());
        // Saved before the bitmap arrives, the file is named from the part before "!", so
        // "5ca630.png!320x470" gives "5ca630.png".
        assertTrue(new File(SaveImageHelper.DOWNLOAD_PATH, "5ca630.png").length() > 0);
    }

    @Test
    public void tagPageThatFailsToLoadRetriesOnTap() throws Exception {
        // With the server down, the first load fails and the error view shows.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTagAcitvity.class)
                .putExtra(MyTagAcitvity.EXTRA_TAG_NAME, "手绘");
        MyTagAcitvity tag = Robolectric.buildActivity(MyTagAcitvity.class, intent).setup().get();
        final View error = tag.findViewById(R.id.iv_net_error);
        waitFor(() -> error.isShown());
        startServer();
        // Tapping the error view reloads; it hides once rows are filled.
        click(error);
        final ListView rows = ((PullToRefreshListView) tag.findViewById(R.id.lv_grid_image)).getRefreshableView();
        waitFor(() -> rows.findViewById(R.id.iv_grid_left) != null);
        assertFalse(error.isShown());
    }

    @Test
    public void aPictureGivenAgainToTheShareLayoutsIsTheOneTheirPagesShow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleImgShareActivity.class)
                .putExtra(SingleImgShareActivity.EXTRA_IMAGE_URL, server.getBaseUrl() + "/img/a6a030.png");
        final SingleImgShareActivity share = Robolectric.buildActivity(SingleImgShareActivity.class, intent).setup().get();
        waitFor(() -> share.bitmap != null);
        Bitmap other = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        // Delivering a second bitmap, a 6 by 4 one with null uri and view, through a new listener
        // replaces the picture on the share layouts.
        new ShareImageListener(share).onLoadingComplete(null, null, other);
        View page = ((ViewPager) share.findViewById(R.id.vp_img_share)).getChildAt(0);
        // assertSame proves the first page's background and page icon 0 both hold that very bitmap
        // instance.
        assertSame(other, ((BitmapDrawable) page.findViewById(R.id.image).getBackground()).getBitmap());
        assertSame(other, ((BitmapDrawable) share.shareAdapter.getPageIcon(0)).getBitmap());
    }
}

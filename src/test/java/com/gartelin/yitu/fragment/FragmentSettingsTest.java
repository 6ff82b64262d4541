/*
 * Tests Home's settings page (cache size and clearing, update check, the rows that open other
 * screens) and the update check Home runs when it starts. startHome builds Home and keeps it in
 * the home field, which the helpers read. startSettings first stores "1.1" as the ignored version
 * so the start-up dialog stays away, then opens the fourth page. Taps go through click, which
 * first lets 600 ms of looper time pass, and dialogs are found with shownDialog once the latest
 * one is showing.
 */
package com.gartelin.yitu.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.AboutUsActivity;
import com.gartelin.yitu.activity.HomeActivity;
import com.gartelin.yitu.activity.MyFavoriteActivity;
import com.gartelin.yitu.activity.MySubscribeActivity;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.service.DownloadService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServerTestBase;

/** Home's fourth page and Home's start-up update check, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest extends StubServerTestBase {
    /**
     * The application whose preferences and started intents the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startHome and by recreation, and read by cacheText and by the clicks.
     */
    private HomeActivity home;

    private HomeActivity startHome() {
        return home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Home on its settings page, with the server's version ignored so that the start-up check stays quiet. */
    private void startSettings() {
        // commit stores the ignored version before Home starts and runs its check.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(HomeActivity.KEY_IGNORED_VERSION, "1.1").commit();
        startHome();
        click(home.findViewById(R.id.iv_bottom_bar_4));
    }

    /** A tap after the fast-click interval. */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
    }

    private String cacheText() {
        return ((TextView) home.findViewById(R.id.tv_settings_clear_cache)).getText().toString();
    }

    private static int cachedFiles() {
        // The disk cache folder of the image loader. If the folder is missing, listFiles gives
        // null and the count is zero.
        File[] files = ImageLoader.getInstance().getDiskCache().getDirectory().listFiles();
        return files == null ? 0 : files.length;
    }

    private static Dialog shownDialog() throws Exception {
        // The wait ends once the latest dialog exists and is showing, and that dialog is returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cacheSizeIsAboveZeroAfterTheHomeImagesAndClearingBringsItToZero() throws Exception {
        startHome();
        // the first page's images are in the disk cache once their count stops growing
        final int[] last = {-1};
        // Polls every 300 ms and stops when the count is positive and equals the previous poll.
        // last starts at -1, so the first poll never ends it. Counts of 0, 3, 5, 5 stop at the
        // fourth poll.
        waitFor(() -> { Thread.sleep(300); int n = cachedFiles(); boolean done = n > 0 && n == last[0]; last[0] = n; return done; });
        click(home.findViewById(R.id.iv_bottom_bar_4));
        // The zero size is formatted the way the page formats it, so both texts match.
        final String zero = Formatter.formatFileSize(app, 0);
        waitFor(() -> cacheText().length() > 0 && !cacheText().equals(zero));

        click(home.findViewById(R.id.rl_settings_clear_cache));
        // the clear takes a second of real time; the clock stands meanwhile, or Home's two banners,
        // soon due to turn, would each load a poster anew
        for (long end = System.currentTimeMillis() + 10000; !cacheText().equals(zero); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, cachedFiles());
    }

    @Test
    public void aRecreatedSettingsPageShowsTheCacheSize() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        click(home.findViewById(R.id.iv_bottom_bar_4));
        // recreate() builds a new Home, and cacheText then reads the new instance's label.
        home = controller.recreate().get();
        waitFor(() -> cacheText().length() > 0);
    }

    @Test
    public void aFailedCheckToastsAndTheNextTapAsksAgain() throws Exception {
        startSettings();
        server.stop();
        click(home.findViewById(R.id.rl_settings_checkout_update));
        // The failed check shows exactly one toast, the network-error text.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.toast_net_error), ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.rl_settings_checkout_update));
        // The second tap shows a second toast, so a failed check does not block the next one.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void aNewerVersionShowsTheDialogAndUpdateNowDownloadsTheServedFile() throws Exception {
        startSettings();
        click(home.findViewById(R.id.rl_settings_checkout_update));
        Dialog dialog = shownDialog();
        // The dialog shows the desc of the first served version entry.
        assertEquals(server.getData().getAsJsonArray("version").get(0).getAsJsonObject().get("desc").getAsString(),
                ((TextView) dialog.findViewById(R.id.tv_update_dialog_desc)).getText().toString());
        click(dialog.findViewById(R.id.update_now));
        // Update now closes the dialog and starts the download service.
        assertFalse(dialog.isShowing());

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The service is created by hand and started with the recorded intent: flags 0, start id
        // 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        final File file = new File(SaveImageHelper.DOWNLOAD_PATH, "yitu-1.1.apk");
        final byte[] served = server.getData().getAsJsonObject("files").get("yitu-1.1.apk").getAsString().getBytes("UTF-8");
        // The apk is the served string's UTF-8 bytes, so the wait ends at that length and the
        // content must match byte for byte.
        waitFor(() -> file.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theSameVersionSaysUpToDate() throws Exception {
        // With ver_code set to 1, the dialog shows the no-update text and hides the update row.
        server.getData().getAsJsonArray("version").get(0).getAsJsonObject().addProperty("ver_code", 1);
        startSettings();
        click(home.findViewById(R.id.rl_settings_checkout_update));
        Dialog dialog = shownDialog();
        assertEquals(app.getString(R.string.settings_not_need_update),
                ((TextView) dialog.findViewById(R.id.tv_update_dialog_desc)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_update_dialog_need_update).getVisibility());
        click(dialog.findViewById(R.id.tv_update_dialog_not_need_update));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theStartUpCheckShowsTheDialogAndLaterIgnoresTheVersion() throws Exception {
        // No ignored version is stored here, so the start-up check shows the dialog. Later then
        // stores "1.1".
        startHome();
        Dialog dialog = shownDialog();
        click(dialog.findViewById(R.id.update_later));
        assertFalse(dialog.isShowing());
        assertEquals("1.1", PreferenceManager.getDefaultSharedPreferences(app).getString(HomeActivity.KEY_IGNORED_VERSION, null));

        startHome();
        // Ten rounds of 200 ms looper time and 100 ms real time give a second check time to
        // answer. The latest dialog must still be the first one.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRowsOpenTheirScreensAndRateStartsTheMarketIntent() throws Exception {
        startSettings();
        click(home.findViewById(R.id.rl_settings_favourite));
        assertEquals(MyFavoriteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.rl_settings_subscribe));
        assertEquals(MySubscribeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.rl_settings_about_us));
        assertEquals(AboutUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.rl_settings_give_praise));
        // Rating starts an ACTION_VIEW market intent with the app's package id.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.gartelin.yitu", market.getDataString());
    }
}

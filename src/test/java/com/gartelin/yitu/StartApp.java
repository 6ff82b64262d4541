/*
 * Runs the app from its launcher intent against a stub server and prints what each screen shows,
 * asserting nothing. The test starts the server with the app's API_KEY and API_SEC strings and
 * points UrlUtil at it. Then open sets up the activity an intent names, follow waits for that
 * screen to finish and opens the intent it started, and the loop acts as the user on Home and the
 * guide. show prints visible texts and server pictures after pass has advanced the main looper in
 * 20 ms frames and drawn the window. The field screen holds the current activity controller that
 * all of these read.
 */
package com.gartelin.yitu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.yitu.activity.GuideActivity;
import com.gartelin.yitu.activity.HomeActivity;
import com.gartelin.yitu.http.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start (README "## Start"): the host's part of a launcher against the stub server. It starts the
 * activity the manifest declares for the launcher, lets time pass, follows each started intent to the
 * next screen and prints every screen it reaches; a user pages through the guide and Home and leaves
 * with back twice. A first run (guide) and a second run (splash ad) in one go.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<?> screen;
    private StubServer server;

    @Test
    public void start() throws Exception {
        server = new StubServer(app.getString(R.string.API_KEY), app.getString(R.string.API_SEC), 0).start();
        UrlUtil.Url_access = server.getBaseUrl();
        System.out.println("stub server at " + server.getBaseUrl());
        // Both runs share one application within one test, so whatever the first run stores is
        // there for the second.
        for (String run : new String[] {"first run", "second run"}) {
            System.out.println("==== " + run);
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // follow returns false when a screen starts nothing, which ends this run.
            while (follow()) {
                Activity shown = (Activity) screen.get();
                // vp_content is looked up on every screen but used only when the screen is the
                // guide.
                ViewGroup pager = shown.findViewById(R.id.vp_content);
                if (shown instanceof HomeActivity) {
                    // Home: the user closes the dialog if one shows, taps each bottom bar, presses back twice
                    if (ShadowDialog.getLatestDialog() != null) {
                        // Back on the dialog closes it before the bottom bars are tapped.
                        ShadowDialog.getLatestDialog().onBackPressed();
                    }
                    for (int bar : new int[] {R.id.iv_bottom_bar_2, R.id.iv_bottom_bar_3, R.id.iv_bottom_bar_4}) {
                        shown.findViewById(bar).performClick();
                        // Each bottom bar gets 1.5 s to load before its screen is printed.
                        show(1500);
                    }
                    shown.onBackPressed();
                    show(300);
                    shown.onBackPressed();
                } else if (shown instanceof GuideActivity) {
                    // the guide: the user pages to its end and taps the button there
                    ((ViewPager) pager).setCurrentItem(2, false);
                    show(300);
                    // The pager keeps neighbouring pages as children, so only the button actually
                    // shown is clicked.
                    for (int i = 0; i < pager.getChildCount(); i++) {
                        View button = pager.getChildAt(i).findViewById(R.id.button);
                        if (button.isShown()) {
                            button.performClick();
                        }
                    }
                }
            }
        }
        server.stop();
    }

    private void open(Intent intent) throws Exception {
        // The class is loaded by the component's name; asSubclass throws ClassCastException if it
        // is not an Activity.
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        System.out.println("-- " + intent.getComponent().getShortClassName());
        // The new screen runs for 900 ms before its first print.
        show(900);
    }

    /** Lets time pass until the screen finishes; opens the screen it started. False when the app has left. */
    private boolean follow() throws Exception {
        Activity shown = (Activity) screen.get();
        // Waits at most 300 frames of 20 ms, which is 6 s of looper time, for the screen to
        // finish.
        for (int i = 0; i < 300 && !shown.isFinishing(); i++) {
            pass(20);
        }
        // A screen that never finished may still have started nothing; then next is null and the
        // app counts as left.
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (shown.isFinishing()) {
            // Only a finishing screen is torn down, in lifecycle order.
            screen.pause().stop().destroy();
        }
        if (next == null) {
            System.out.println("-- (left the app)");
            return false;
        }
        open(next);
        return true;
    }

    /** Lets ms pass, then prints the texts and server pictures shown on the screen and its dialog, and the last toast. */
    private void show(long ms) throws Exception {
        pass(ms);
        Activity shown = (Activity) screen.get();
        List<String> texts = new ArrayList<String>();
        collect(shown.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing and created on this screen's context is printed, so one left
        // from an earlier screen is skipped.
        if (dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == shown) {
            texts.add("dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("   " + shown.getLocalClassName() + ": " + texts
                + (ShadowToast.getTextOfLatestToast() != null ? ", toast " + ShadowToast.getTextOfLatestToast() : ""));
        // Resetting means each print reports only the toasts shown since the previous one.
        ShadowToast.reset();
    }

    private void collect(View v, List<String> texts) {
        // A view that is hidden or has no visible rect is skipped together with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            // a picture from the stub server: its solid colour names it
            Bitmap picture = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            // The top-left pixel is masked to its 24 colour bits and written as six hex digits, so
            // a pixel 0xFF123456 gives "/img/123456.png".
            String name = String.format("/img/%06x.png", picture.getPixel(0, 0) & 0xffffff);
            // Only names found in the server's data are listed, which leaves out bitmaps that did
            // not come from it.
            if (server.getData().toString().contains(name)) {
                texts.add(name);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Lets ms pass in frames: the looper runs and the screen is drawn, as the host does. */
    private void pass(long ms) throws InterruptedException {
        // ms is rounded up to whole 20 ms frames: 900 gives 45 frames and 30 gives 2.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View window = ((Activity) screen.get()).getWindow().getDecorView();
            // Drawing the window onto an offscreen bitmap makes the code that runs only at draw
            // time run, as it would on a device.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            // The short real sleep gives background threads time between frames.
            Thread.sleep(5);
        }
    }
}

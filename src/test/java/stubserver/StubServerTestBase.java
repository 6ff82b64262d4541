package stubserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts the stub content server on a free port and points both packages' UrlUtil (and so UrlBuilder) at it. */
public abstract class StubServerTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Robolectric starts each test's clock afresh; a click kept from the test before would drop this one's
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        Context c = RuntimeEnvironment.getApplication();
        server = new StubServer(c.getString(R.string.API_KEY), c.getString(R.string.API_SEC), 0).start();
        com.gartelin.yitu.http.UrlUtil.Url_access = server.getBaseUrl();
        com.gartelin.onepicture.http.UrlUtil.Url_access = server.getBaseUrl();
    }

    @After
    public void stopServer() throws Exception {
        // the background work of this test ends before the next test starts: what it posts to the main
        // looper, which the next test shares, is dropped with the rest of this test's queue
        AdManager.cancelAll(true);
        CountDownLatch drained = new CountDownLatch(1);
        GarteLinYiTuApp.appHandler.post(drained::countDown);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (long end = System.currentTimeMillis() + 10000; drained.getCount() > 0 || tasks.getActiveCount() > 0; Thread.sleep(10)) {
            assertTrue("background work timed out", System.currentTimeMillis() < end);
        }
        GarteLinYiTuApp.appHandler.getLooper().quit();
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Started on a free port, gives every request the same body with HTTP 200; the base URL is http://127.0.0.1:port. */
    protected static HttpServer answering(String body) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        return other;
    }

    /** A tap as the bottom drawer's touch listeners see it. */
    protected static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A sideways drag, as a finger pulls a pager on past its first or last page. */
    protected static void swipe(View v, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 50, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}

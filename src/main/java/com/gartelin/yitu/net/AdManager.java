/*
 * Runs plain HttpURLConnection GETs on a fixed pool of three threads, parses the body as a JSON
 * object and posts the outcome to the main thread. Each request records the round that is current
 * when it is made. cancelAll raises the round and cancels queued or running tasks, and the
 * main-thread check drops any answer from an older round. pending tracks unfinished tasks so
 * cancelAll can reach them, and each task removes itself when it finishes or is cancelled.
 */
package com.gartelin.yitu.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartelin.yitu.http.CheckNetWork;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GETs a JSON answer on a background thread and hands it to the callback on the main thread.
 */
public class AdManager {

    private static final int TIMEOUT = 15000;
    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Set<Future<?>> pending = Collections.synchronizedSet(new HashSet<Future<?>>());
    /**
     * Raised by cancelAll; an answer of an earlier round is dropped even if it already arrived.
     */
    private static final AtomicInteger round = new AtomicInteger();

    public static boolean isNetworkAvailable(Context context) {
        return CheckNetWork.checkNetWorkStatus(context);
    }

    public static void request(final String url, final HttpResponseCallback callback) {
        // Read on the calling thread before the task is queued, so any cancelAll after this call
        // outdates the request.
        final int requestRound = round.get();
        // Built here with the main looper, so request may be called from any thread and the
        // callback still runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                int statusCode = 0;
                JSONObject response = null;
                Throwable error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    // statusCode stays 0 if opening the connection or this call throws, which is
                    // how onFailure learns that no HTTP answer arrived.
                    statusCode = connection.getResponseCode();
                    if (statusCode < 200 || statusCode >= 300) {
                        // A non-2xx answer is a failure that keeps its status, so a 404 reaches
                        // onFailure(404, IOException).
                        throw new IOException("HTTP " + statusCode);
                    }
                    // A 2xx body that is not a JSON object throws JSONException and becomes a
                    // failure carrying the 2xx code.
                    response = new JSONObject(read(connection.getInputStream()));
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int code = statusCode;
                final JSONObject json = response;
                final Throwable e = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a request made in round 0 is followed by cancelAll, which
                        // moves the round to 1. The posted runnable sees 0 != 1 and calls nothing.
                        if (requestRound != round.get()) {
                            return;
                        }
                        if (e == null) {
                            callback.onSuccess(code, json);
                        } else {
                            callback.onFailure(code, e);
                        }
                    }
                });
            }
        }, null) {
            @Override
            protected void done() {
                // FutureTask calls done after a normal run and after cancel, so the set holds only
                // unfinished tasks.
                pending.remove(this);
            }
        };
        pending.add(task);
        executor.execute(task);
    }

    /**
     * Cancels every pending request; none of them calls back afterwards.
     */
    public static void cancelAll(boolean mayInterruptIfRunning) {
        round.incrementAndGet();
        // Iterates over a copy because cancel runs done, which removes the task from pending while
        // the loop is running.
        for (Future<?> task : pending.toArray(new Future<?>[0])) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the answer declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

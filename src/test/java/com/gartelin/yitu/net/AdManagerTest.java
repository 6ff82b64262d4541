package com.gartelin.yitu.net;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private HttpServer server;
    private String base;

    static class Result implements HttpResponseCallback {
        boolean done;
        int status = -1;
        JSONObject response;
        Throwable error;
        Looper looper;

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            done = true;
            status = statusCode;
            this.response = response;
            looper = Looper.myLooper();
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            done = true;
            status = statusCode;
            error = e;
            looper = Looper.myLooper();
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = (path.equals("/bad") ? "<html>" : "{\"code\":0,\"data\":{\"list\":[1,2]}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Result request(String url, long waitMillis) throws InterruptedException {
        Result result = new Result();
        AdManager.request(url, result);
        for (long end = System.currentTimeMillis() + waitMillis; !result.done && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void jsonAnswerIsParsedAndDeliveredOnTheMainThread() throws Exception {
        Result result = request(base + "/ok?data=%7B%7D", 5000);
        assertTrue(result.done);
        assertNull(result.error);
        assertEquals(200, result.status);
        assertEquals(0, result.response.getInt("code"));
        assertEquals(2, result.response.getJSONObject("data").getJSONArray("list").length());
        assertSame(Looper.getMainLooper(), result.looper);
    }

    @Test
    public void badJsonBadStatusAndRefusedConnectionFail() throws Exception {
        Result badJson = request(base + "/bad", 5000);
        assertEquals(200, badJson.status);
        assertTrue(badJson.error instanceof JSONException);

        Result notFound = request(base + "/missing", 5000);
        assertEquals(404, notFound.status);
        assertTrue(notFound.error instanceof IOException);

        server.stop(0);
        Result refused = request(base + "/ok", 5000);
        assertEquals(0, refused.status);
        assertTrue(refused.error instanceof IOException);
        assertSame(Looper.getMainLooper(), refused.looper);
    }

    @Test
    public void cancelAllDropsPendingAnswers() throws Exception {
        Result result = new Result();
        AdManager.request(base + "/ok", result);
        AdManager.cancelAll(true);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.done);
        // Later requests are answered again.
        assertTrue(request(base + "/ok", 5000).done);
    }
}

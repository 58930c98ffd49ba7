package com.welvevio.libs.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvevio.libs.utils.VolleyTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/** The network layer's rules, as the hooks of a screen receive replies from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseNetworkActivityTest {

    /** A screen that records what its hooks receive. */
    public static class ProbeActivity extends BaseNetworkActivity {
        String hook;
        int code;
        int requestCode;
        JSONObject json;

        @Override
        protected void onResponseResult(JSONObject jsonObject, int requestCode) {
            record("result", 0, requestCode);
            json = jsonObject;
        }

        @Override
        protected void handlerOnError(int errorCode, int requestCode) {
            super.handlerOnError(errorCode, requestCode);
            record("error", errorCode, requestCode);
        }

        @Override
        protected void handlerOnTimeout(int requestCode) {
            record("timeout", 0, requestCode);
        }

        @Override
        protected void networkFail(int requestCode) {
            record("networkFail", 0, requestCode);
        }

        @Override
        protected String getCookies() {
            return "SSZID=abc;LAT=1.0";
        }

        private void record(String hook, int code, int requestCode) {
            this.hook = hook;
            this.code = code;
            this.requestCode = requestCode;
        }
    }

    private HttpServer server;
    private String root;
    private volatile String cookie;
    private volatile String body;
    private volatile int hits;
    private ProbeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        reply("/ok", 200, "{\"success\":true,\"result\":{\"n\":1},\"msg\":\"\",\"code\":0}", 0);
        reply("/login", 200, "{\"success\":false,\"result\":null,\"msg\":\"请先登录\",\"code\":10000}", 0);
        reply("/broken", 500, "oops", 0);
        reply("/slow", 200, "{\"success\":true,\"result\":1}", 1500);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        VolleyTools.TIME_OUT = 15 * 1000;
        activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void successGoesToOnResponseResultWithTheCookiesAndBody() throws Exception {
        activity.sendRequest(Request.Method.POST, root + "/ok", new JSONObject("{\"a\":5}"), false, 7);
        awaitHook();
        assertEquals("result", activity.hook);
        assertEquals(7, activity.requestCode);
        assertEquals(1, activity.json.getJSONObject("result").getInt("n"));
        assertEquals("SSZID=abc;LAT=1.0", cookie);
        assertEquals(5, new JSONObject(body).getInt("a"));
    }

    @Test
    public void serverCodeGoesToHandlerOnErrorWithTheMessage() throws Exception {
        activity.sendRequest(Request.Method.GET, root + "/login", null, false, 8);
        awaitHook();
        assertEquals("error", activity.hook);
        assertEquals(10000, activity.code);
        assertEquals(8, activity.requestCode);
        assertEquals("请先登录", activity.getErrorMessage());
        assertEquals(10000, activity.getResultInfo().getInt("code"));

        activity.hook = null;
        activity.sendRequest(Request.Method.GET, root + "/broken", null, false, 9);
        awaitHook();
        assertEquals("error", activity.hook);
        assertEquals(500, activity.code);
    }

    @Test
    public void slowReplyGoesToHandlerOnTimeout() throws Exception {
        VolleyTools.TIME_OUT = 300;
        activity.sendRequest(Request.Method.GET, root + "/slow", null, false, 11);
        awaitHook();
        assertEquals("timeout", activity.hook);
        assertEquals(11, activity.requestCode);
    }

    @Test
    public void noNetworkGoesToNetworkFailAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendRequest(Request.Method.GET, root + "/ok", null, false, 12);
        assertEquals("networkFail", activity.hook);
        assertEquals(12, activity.requestCode);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("networkFail", activity.hook);
        assertEquals(0, hits);
        assertNull(activity.json);
    }

    private void awaitHook() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (activity.hook == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no hook was called", activity.hook != null);
    }

    private void reply(String path, final int status, final String text, final long delayMs) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                hits++;
                cookie = exchange.getRequestHeaders().getFirst("Cookie");
                body = read(exchange.getRequestBody());
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    return;
                }
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

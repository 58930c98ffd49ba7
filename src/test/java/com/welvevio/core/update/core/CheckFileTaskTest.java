package com.welvevio.core.update.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * A downloaded package counts as complete only when its MD5 equals the one the MD5 file names.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckFileTaskTest {

    /** MD5 of the bytes "package-1.0.1\n". */
    private static final String MD5 = "4500a43a6fb3b56381d64c944b55633b";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private volatile String md5Text;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bundle/SuiShouZhuan.md5", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = md5Text.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String md5Url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bundle/SuiShouZhuan.md5";
    }

    private File apk(String content) throws Exception {
        File file = folder.newFile("SuiShouZhuan.apk");
        OutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private Boolean check(String filePath) throws Exception {
        final Boolean[] result = new Boolean[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = (Boolean) msg.obj;
            }
        };
        CheckFileTask task = new CheckFileTask(RuntimeEnvironment.getApplication(), handler, false, filePath, md5Url());
        task.execute(new JSONObject[0]);
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void matchingDigestPasses() throws Exception {
        File file = apk("package-1.0.1\n");
        md5Text = MD5.toUpperCase() + "  SuiShouZhuan.apk\n";
        assertEquals(Boolean.TRUE, check(file.getAbsolutePath()));
    }

    @Test
    public void otherDigestFails() throws Exception {
        File file = apk("package-1.0.0\n");
        md5Text = MD5;
        assertEquals(Boolean.FALSE, check(file.getAbsolutePath()));
    }

    @Test
    public void missingFileFails() throws Exception {
        md5Text = MD5;
        assertEquals(Boolean.FALSE, check(new File(folder.getRoot(), "none.apk").getAbsolutePath()));
    }
}

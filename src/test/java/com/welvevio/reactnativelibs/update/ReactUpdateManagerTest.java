package com.welvevio.reactnativelibs.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvevio.core.update.vo.ReactInfo;
import com.welvevio.reactnativelibs.ReactConstant;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundle hot update: a newer bundle version in the version file is downloaded and unzipped into the
 * React path, each step is broadcast, and the same version is not offered again; a zip without the
 * bundle leaves the old one in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactUpdateManagerTest {

    private HttpServer server;
    private volatile byte[] zip;
    private final List<String> statuses = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/react/bundle.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, zip.length);
                exchange.getResponseBody().write(zip);
                exchange.close();
            }
        });
        server.start();
        ReactConstant.REACT_DOWNLOAD_FILE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/react/bundle.zip";
        context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String status = intent.getStringExtra("REACT_UPDATE_SATUS");
                statuses.add(status + "=" + intent.getBooleanExtra(status, false));
            }
        }, new IntentFilter("com.welvevio.react.update"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] zipOf(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(name));
        out.write(content.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return bytes.toByteArray();
    }

    private void awaitStatuses(int count) throws InterruptedException {
        for (int i = 0; i < 100 && statuses.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerBundleIsDownloadedUnzippedAndNotOfferedAgain() throws Exception {
        String versionFile = "{\"versionName\":\"1.0.0\",\"staticVersion\":\"1.2.0\",\"forceUpdate\":true}";
        ReactInfo info = ReactUpdateManager.getReactVersionInfoFromALiYun(context, versionFile);
        assertNotNull(info);

        zip = zipOf("index.android.bundle", "bundle 1.2.0");
        ReactUpdateManager.startUpdateService(context, info);
        awaitStatuses(2);

        assertEquals("[UPDATE_DOWNLOAD_STATUS=true, UPDATE_UNZIP_STATUS=true]", statuses.toString());
        File bundle = new File(ReactUpdateManager.getReactPath(context), "index.android.bundle");
        assertEquals("bundle 1.2.0", new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));
        assertNull(ReactUpdateManager.getReactVersionInfoFromALiYun(context, versionFile));
        assertNotNull(ReactUpdateManager.getReactVersionInfoFromALiYun(context,
                "{\"staticVersion\":\"1.10.0\",\"forceUpdate\":false}"));

        statuses.clear();
        zip = zipOf("other.js", "no bundle");
        ReactUpdateManager.startUpdateService(context,
                ReactUpdateManager.getReactVersionInfoFromALiYun(context, "{\"staticVersion\":\"1.3.0\"}"));
        awaitStatuses(2);

        assertEquals("[UPDATE_DOWNLOAD_STATUS=true, UPDATE_UNZIP_STATUS=false]", statuses.toString());
        assertEquals("bundle 1.2.0", new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));
    }
}

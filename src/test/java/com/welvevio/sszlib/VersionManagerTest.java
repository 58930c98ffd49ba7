package com.welvevio.sszlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.welvevio.AppConstants;
import com.welvevio.core.update.core.UpdateUtils;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.widget.dialog.NewVersionDialog;
import com.welvevio.vega.model.base.VersionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The launch check of a forced upgrade: the package already downloaded (its MD5 equal to the one
 * on the server) is offered for install, otherwise for download; a version that isn't newer than
 * the installed 1.0.0 asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    private StubServer server;
    private Activity activity;
    private File apk;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConstant.SERVER_BUNDLE_URL = "http://127.0.0.1:" + server.port() + "/bundle";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        apk = new File(FileUtils.getSDPath() + AppConstants.APP_FILE_APK + "SuiShouZhuan.apk");
        apk.delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String file(String versionName, boolean forceUpgrade) {
        return "{\"versionName\":\"" + versionName + "\",\"forceUpgrade\":" + forceUpgrade
                + ",\"versionUrl\":\"http://127.0.0.1/SuiShouZhuan.apk\",\"versionDesc\":[\"修复已知问题\"]}";
    }

    private Dialog check(String versionName) throws Exception {
        VersionInfo info = UpdateUtils.getVersionInfo(activity, file(versionName, true));
        VersionManager.checkVersionBackground(activity, info);
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpgradeWithoutPackageAsksToDownload() throws Exception {
        NewVersionDialog dialog = (NewVersionDialog) check("1.0.1");
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.download), dialog.getLeftButton().getText().toString());
    }

    @Test
    public void forcedUpgradeWithVerifiedPackageOffersInstall() throws Exception {
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        // the stub server's package of its seed version, whose MD5 it publishes
        out.write("stand-in package 1.0.0\n".getBytes("UTF-8"));
        out.close();
        NewVersionDialog dialog = (NewVersionDialog) check("1.0.1");
        assertEquals(activity.getString(R.string.install), dialog.getLeftButton().getText().toString());
    }

    @Test
    public void sameVersionAsksNothing() throws Exception {
        VersionInfo info = UpdateUtils.getVersionInfo(activity, file("1.0.0", true));
        VersionManager.checkVersionBackground(activity, info);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

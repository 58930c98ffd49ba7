package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Checking for an update from the Mine tab (the dialog, the download, the install hand-off); the forced upgrade on code 12000. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void downloadsANewVersionAndHandsItToTheInstaller() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000044", "secret44");
        stub.server.publish("1.1.0", false);
        run(phone, "scroll 版本更新", "tap 版本更新");
        assertTrue(phone.texts().toString(), phone.texts().contains("发现新版本1.1.0"));
        assertTrue(phone.texts().contains("取消"));

        // the app asks to write to storage, the user allows it and the phone runs the download service
        run(phone, "tap 下载", "grant");
        for (long end = System.currentTimeMillis() + 15000; !isInstall(phone.outside) && System.currentTimeMillis() < end; ) {
            run(phone, "wait 100");
        }
        Intent install = phone.outside;
        assertTrue(String.valueOf(install), isInstall(install));
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("stand-in package 1.1.0\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void aRequestRefusedWithCode12000ShowsTheForcedUpgrade() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000045", "secret45");
        stub.server.publish("1.1.0", true);
        run(phone, "scroll 我的收藏", "tap 我的收藏");
        assertTrue(phone.texts().toString(), phone.texts().contains("发现新版本1.1.0"));
        assertFalse(phone.texts().contains("取消"));
        // it cannot be put away
        run(phone, "back");
        assertTrue(phone.texts().toString(), phone.texts().contains("发现新版本1.1.0"));
    }

    private static boolean isInstall(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction());
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}

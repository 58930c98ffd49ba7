package com.welvevio.sszlib.share;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The WeChat and Weibo callback activities: declared in the manifest under the names the two apps
 * call back (the package's wxapi.WXEntryActivity and WBShareActivity), exported, and they start
 * and close again when called.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCallbackActivitiesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void callbacksAreDeclaredWhereTheSharingAppsCallAndStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        for (String name : new String[]{pkg + ".wxapi.WXEntryActivity", pkg + ".WBShareActivity"}) {
            Intent intent = new Intent().setComponent(new ComponentName(pkg, name));
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
            assertNotNull(name, app.getPackageManager().resolveActivity(intent, 0));
            assertTrue(name, info.exported);
            Activity started = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent)
                    .setup().get();
            assertEquals(name, started.getClass().getName());
            assertTrue(name, started.isFinishing());
        }
    }
}

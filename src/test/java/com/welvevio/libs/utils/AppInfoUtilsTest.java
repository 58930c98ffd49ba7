package com.welvevio.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvevio.libs.BaseApplicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Guide masks and the guide screen show once per app version; the key holds that version code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.ConfiguredApp.class)
public class AppInfoUtilsTest {

    @Test
    public void maskShowsUntilMarkedSeenForThisVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        assertTrue(AppInfoUtils.isFirstVisibleDiv(context, "FIRST_PAGE_TYPE"));
        AppInfoUtils.updateFirstVisibleDivStatus(context, "FIRST_PAGE_TYPE");
        assertFalse(AppInfoUtils.isFirstVisibleDiv(context, "FIRST_PAGE_TYPE"));
        // The home page reads the same key as the version it was last seen in.
        assertEquals(versionCode, SharedPreferencesData.getInstance().getInt("FIRST_PAGE_TYPE", 0));
        // A new version shows it again.
        SharedPreferencesData.getInstance().putInt("FIRST_PAGE_TYPE", versionCode - 1);
        assertTrue(AppInfoUtils.isFirstVisibleDiv(context, "FIRST_PAGE_TYPE"));
    }

    @Test
    public void firstUseIsTrueOnceAVersion() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppInfoUtils.isFirtUse(context, "VERSION_CODE_KEY"));
        assertFalse(AppInfoUtils.isFirtUse(context, "VERSION_CODE_KEY"));
    }
}

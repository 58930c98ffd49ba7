package com.welvevio.core.update.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvevio.vega.model.base.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The version file from storage: a new version is one above the installed one (1.0.0 in the
 * manifest), whatever the file says; only a new version can force the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    private static String file(String versionName, boolean forceUpgrade) {
        return "{\"versionName\":\"" + versionName + "\",\"newVersion\":true,\"forceUpgrade\":" + forceUpgrade
                + ",\"versionUrl\":\"http://127.0.0.1/a.apk\",\"versionDesc\":[\"修复已知问题\"],"
                + "\"versionDate\":\"2026-12-01\",\"staticVersion\":1,\"forceUpdate\":false}";
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        assertTrue(UpdateUtils.compareVersion("2.10.0", "2.9.1") > 0);
        assertTrue(UpdateUtils.compareVersion("1.0", "1.0.1") < 0);
        assertEquals(0, UpdateUtils.compareVersion("1.0", "1.0.0"));
        assertTrue(UpdateUtils.compareVersion("1.0.3-beta", "1.0.2") > 0);
    }

    @Test
    public void higherVersionIsNewAndKeepsTheForcedFlag() {
        Context context = RuntimeEnvironment.getApplication();
        VersionInfo forced = UpdateUtils.getVersionInfo(context, file("1.0.1", true));
        assertTrue(forced.isNewVersion());
        assertTrue(forced.isForceUpgrade());
        assertEquals("http://127.0.0.1/a.apk", forced.getVersionUrl());
        assertEquals(1, forced.getVersionDesc().size());

        VersionInfo normal = UpdateUtils.getVersionInfo(context, file("1.1", false));
        assertTrue(normal.isNewVersion());
        assertFalse(normal.isForceUpgrade());
    }

    @Test
    public void sameOrLowerVersionIsNeitherNewNorForced() {
        Context context = RuntimeEnvironment.getApplication();
        VersionInfo same = UpdateUtils.getVersionInfo(context, file("1.0.0", true));
        assertFalse(same.isNewVersion());
        assertFalse(same.isForceUpgrade());
        VersionInfo lower = UpdateUtils.getVersionInfo(context, file("0.9.9", true));
        assertFalse(lower.isNewVersion());
        assertFalse(lower.isForceUpgrade());
    }

    @Test
    public void unreadableFileGivesNull() {
        assertNull(UpdateUtils.getVersionInfo(RuntimeEnvironment.getApplication(), "<html>not found</html>"));
    }
}

package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvevio.sszlib.Accounts;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings: the background-download and auto-clean switches, clearing the cache, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void switchesClearsTheCacheAndLogsOut() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000039", "secret39");
        run(phone, "scroll ivSystemSet", "tap ivSystemSet");
        SharedPreferencesData prefs = SharedPreferencesData.getInstance();
        boolean download = prefs.getBoolean("ALLOW_BACKGROUND_DOWNLOAD_APK", true);
        boolean clean = prefs.getBoolean("ALLOW_SELF_MOTION_CLEAR_FILE", false);
        run(phone, "tap toggleButton", "tap clearToggleButton");
        assertEquals(!download, prefs.getBoolean("ALLOW_BACKGROUND_DOWNLOAD_APK", download));
        assertEquals(!clean, prefs.getBoolean("ALLOW_SELF_MOTION_CLEAR_FILE", clean));

        prefs.putString("COMMENT_CONTENT", "未提交的反馈");
        prefs.putBoolean("IS_MY_GIFT_CLICKED", false);
        run(phone, "tap clearCacheLayout", "tap 确定");
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("COMMENT_CONTENT", ""));
        assertFalse(prefs.getBoolean("IS_MY_GIFT_CLICKED", true));

        run(phone, "tap exitLayout", "tap 确定");
        assertEquals(HomeActivity.class, phone.top().getClass());
        assertFalse(AppUserManager.isLogin());
        Accounts.mineTab(phone);
        assertTrue(phone.texts().toString(), phone.texts().contains("点击登录"));
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}

package com.welvevio.sszlib.welcome;

import android.app.Activity;
import com.umeng.message.PushAgent;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 1, the start: the launcher gets a session from checkNewVersion and the popup config, shows
 * the guide on a first run, then Home; without a server it still reaches Home.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void firstRunGetsSessionShowsGuideThenHome() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        until(phone, GuideActivity.class);
        assertEquals(GuideActivity.class, phone.top().getClass());
        // the launch chain ran once: no Home was started beside the guide
        for (Activity started : AppManager.getInstance().getActivityStack()) {
            assertFalse(started.getApplication() == RuntimeEnvironment.getApplication() && started instanceof HomeActivity);
        }

        String auth = SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "");
        assertTrue(auth, auth.startsWith("SSZID=_"));
        String sszId = auth.substring("SSZID=".length());
        assertTrue(stub.server.dump().contains("\"" + sszId + "\""));
        assertEquals(sszId, PushAgent.getInstance(RuntimeEnvironment.getApplication()).getAlias("userId"));

        // 立即体验 shows on the last page only
        assertNull(phone.find("startUseButton"));
        phone.step("tap 第4页");
        phone.settle();
        phone.step("tap startUseButton");
        phone.settle();
        assertEquals(HomeActivity.class, phone.top().getClass());
        // the experimentConf popup for a new (logged-out) user shows over the tabs
        assertTrue(phone.texts().contains("注册即送新人礼包"));
        assertTrue(phone.texts().contains("我的"));
    }

    @Test
    public void serverDownStillReachesHome() throws Exception {
        // the guide was seen before; nothing answers on the server's address
        AppInfoUtils.isFirtUse(RuntimeEnvironment.getApplication(), "VERSION_CODE_KEY");
        String port = ":" + stub.server.port();
        AppConstant.SERVER_URL_ROOT = AppConstant.SERVER_URL_ROOT.replace(port, ":1");
        AppConstant.SERVER_RESOUCE_URL = AppConstant.SERVER_RESOUCE_URL.replace(port, ":1");
        AppConstant.SERVER_RESOUCE_NEW_URL = AppConstant.SERVER_RESOUCE_NEW_URL.replace(port, ":1");

        Phone phone = new Phone();
        phone.launch();
        until(phone, HomeActivity.class);
        assertEquals(HomeActivity.class, phone.top().getClass());
        assertEquals("", SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", ""));
        assertTrue(phone.texts().contains("首页"));
    }

    static void until(Phone phone, Class<?> screen) throws Exception {
        for (int i = 0; i < 10 && phone.top().getClass() != screen; i++) {
            phone.step("wait 300");
            phone.settle();
        }
    }
}

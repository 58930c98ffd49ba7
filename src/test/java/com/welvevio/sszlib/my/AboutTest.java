package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.my.activity.AboutPlatform;
import com.welvevio.sszlib.my.activity.DeveloperActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About the platform: the version, and the developer options after tapping the version ten times, scrolled to clear the cache. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void showsTheVersionAndDeveloperOptions() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000046", "secret46");
        run(phone, "scroll 关于平台", "tap 关于平台");
        assertEquals(AboutPlatform.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("版本 1.0.0"));

        for (int i = 1; i < 10; i++) {
            run(phone, "tap versionTextView");
            assertEquals(AboutPlatform.class, phone.top().getClass());
        }
        run(phone, "tap versionTextView");
        assertEquals(DeveloperActivity.class, phone.top().getClass());

        // leaving saves the protocol (HTTPS by default); opened again, the options show it
        run(phone, "back");
        for (int i = 1; i < 10; i++) {
            phone.step("tap versionTextView");
        }
        run(phone, "tap versionTextView");
        assertTrue(((RadioButton) phone.find("radioGroupButtonHttps")).isChecked());

        // the options scroll: the AB field and 清除缓存 lie below the phone's edge
        run(phone, "scroll abToggleButton", "tap abToggleButton", "scroll abAutoCompleteTextView",
                "type abAutoCompleteTextView B组", "scroll clearCacheButton", "tap clearCacheButton");
        assertTrue(phone.ended());
        assertEquals("B组", SharedPreferencesData.getInstance().getString("AB_TEST_DEBUG_TEXT", ""));
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}

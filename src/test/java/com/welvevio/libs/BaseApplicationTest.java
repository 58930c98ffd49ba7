package com.welvevio.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvevio.libs.utils.SharedPreferencesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** initConfig runs as the application starts, with the preferences already reachable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.ConfiguredApp.class)
public class BaseApplicationTest {

    public static class ConfiguredApp extends BaseApplication {
        static boolean preferencesReachable;

        @Override
        protected void initConfig() {
            preferencesReachable = !SharedPreferencesData.getInstance().contains("SERVER_URL_ROOT_KEY");
            AppConstant.PROJECT_NAME = "projectA";
        }
    }

    @Test
    public void initConfigRunsInOnCreate() {
        assertTrue(ConfiguredApp.preferencesReachable);
        assertEquals("projectA", AppConstant.PROJECT_NAME);
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
    }

    @Test
    public void preferencesKeepValuesUntilRemoved() {
        SharedPreferencesData prefs = SharedPreferencesData.getInstance();
        prefs.putString("SERVER_URL_ROOT_KEY", "http://dev.webapp.example/vega");
        prefs.putLong("LOGIN_TIME", 5);
        assertEquals("http://dev.webapp.example/vega", SharedPreferencesData.getInstance().getString("SERVER_URL_ROOT_KEY", ""));
        prefs.remove("SERVER_URL_ROOT_KEY");
        assertEquals("", prefs.getString("SERVER_URL_ROOT_KEY", ""));
        prefs.clear();
        assertTrue(!prefs.contains("LOGIN_TIME"));
    }
}

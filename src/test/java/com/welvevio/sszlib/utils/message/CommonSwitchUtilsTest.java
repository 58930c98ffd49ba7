package com.welvevio.sszlib.utils.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.welvevio.libs.BaseApplication;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.home.utils.HomeBundleUtils;
import com.welvevio.sszlib.home.utils.Tab;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskPreViewActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.vega.model.RedirectParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The router opens the page a server-driven jump names: a class under another package prefix is
 * found by its path under this app's package, goParams become typed extras, a jump that needs a
 * login goes to the login page first, and a link opens the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonSwitchUtilsTest.RouterApp.class)
public class CommonSwitchUtilsTest {

    public static class RouterApp extends BaseApplication {
    }

    private static RedirectParam param(String json) {
        return new Gson().fromJson(json, RedirectParam.class);
    }

    private static String gotoJson(String className, boolean needsLogin, String params) {
        return "{\"needsLogin\":" + needsLogin + ",\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\","
                + "\"valueType\":\"String\",\"vaule\":\"" + className + "\"}" + params + "],\"type\":\"goto\",\"vaule\":\"\"}";
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabJumpOpensHomeOfThisAppWithTypedExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CommonSwitchUtils.switchActivity(activity, param(Tab.MESSAGE.getParam()), false);

        Intent intent = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra(HomeBundleUtils.position, -1));
        assertTrue(intent.getBooleanExtra(HomeBundleUtils.switchTab, false));
        assertFalse(intent.getBooleanExtra("isPushMessage", true));
    }

    @Test
    public void classNamedWithTheOtherPrefixInItsSimpleNameIsFoundWithoutIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CommonSwitchUtils.switchActivity(activity, param(gotoJson(
                "com.example.other.multitask.activity.ExampleDynamicActivity", false,
                ",{\"key\":\"componentName\",\"keyType\":\"goParams\",\"valueType\":\"String\",\"vaule\":\"Scores\"}")),
                false);

        Intent intent = nextStarted(activity);
        assertEquals(DynamicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Scores", intent.getStringExtra("componentName"));
        assertEquals("Scores", WelvevioReactManager.getInstance().getComponentName());
    }

    @Test
    public void jumpThatNeedsLoginGoesToLoginWithTheJumpWhenLoggedOut() {
        Application app = RuntimeEnvironment.getApplication();
        RedirectParam growth = param(HomeBundleUtils.GROWTHPARAM);
        CommonSwitchUtils.switchActivity(app, growth, true);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isPushMessage", false));
        assertEquals("dailyTasks", ((RedirectParam) intent.getSerializableExtra("RedirectParam"))
                .getParamList().get(1).getVaule());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", "SSZID=abc");
        CommonSwitchUtils.switchActivity(app, growth, true);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("dailyTasks", intent.getStringExtra("componentName"));
        assertTrue(intent.getBooleanExtra("isPushMessage", false));
    }

    @Test
    public void linkOpensTheWebPageScreenWithUrlAndTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CommonSwitchUtils.switchActivity(activity, param(
                "{\"needsLogin\":false,\"info\":\"签到\",\"type\":\"url\",\"value\":\"http://app.webapp.example/sign.html\"}"),
                false);

        Intent intent = nextStarted(activity);
        assertEquals(DynamicTaskPreViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.webapp.example/sign.html", intent.getStringExtra("url"));
        assertEquals("签到", intent.getStringExtra("title"));
    }

    @Test
    public void unknownPageOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CommonSwitchUtils.switchActivity(activity, param(gotoJson("com.example.other.home.activity.NoSuchActivity", false, "")),
                false);
        assertNull(nextStarted(activity));
        assertSame(null, CommonSwitchUtils.getActivityClass("com.welvevio.sszlib.AppContant"));
    }
}

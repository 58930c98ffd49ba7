package com.welvevio.sszlib.multitask.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import com.welvevio.sszlib.Accounts;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.utils.HomeBundleUtils;
import com.welvevio.sszlib.multitask.react.task.DetailModule;
import com.welvevio.sszlib.multitask.react.utils.ReactNativeManager;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.sszlib.utils.message.Redirects;
import com.welvevio.vega.model.RedirectParam;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The React screens open as the app opens them, each with the component and the launch props its
 * JavaScript reads: the detail and the task group through server-driven jumps (the router), the
 * form from the detail's goNextPage, the account screens from the router and the account page's
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactScreensTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    private static ReactRootView root(View v) {
        if (v instanceof ReactRootView) {
            return (ReactRootView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ReactRootView r = root(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The component the screen's root view was started with. */
    private static String component(Activity a) {
        return ReflectionHelpers.getField(root(a.getWindow().getDecorView()), "mJSModuleName");
    }

    /** The launch props the root view hands to the component. */
    private static Bundle props(Activity a) {
        return ReflectionHelpers.getField(root(a.getWindow().getDecorView()), "mLaunchOptions");
    }

    private void home() throws Exception {
        // the phone has a fix, and the guide was seen in this version
        System.setProperty(LocationClient.FIX_PROPERTY, "22.54,113.95,深圳市,广东省,深圳市南山区科技园");
        Application app = RuntimeEnvironment.getApplication();
        AppInfoUtils.isFirtUse(app, "VERSION_CODE_KEY");
        phone.launch();
        // the start screen stays at least 3 seconds
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        phone.settle();
        closePopup();
    }

    @After
    public void noFix() {
        System.clearProperty(LocationClient.FIX_PROPERTY);
    }

    /** Opens the React task list from Home, then plays the steps on it. */
    private void taskListScript(String... steps) throws Exception {
        home();
        CommonSwitchUtils.switchActivity(phone.top(), new Gson().fromJson(Redirects.gotoJson(
                "com.welvevio.sszlib.multitask.activity.DynamicActivity", false, "componentName", "String", "TaskList"), RedirectParam.class), false);
        phone.settle();
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }

    /** The user closes the welcome popup (daily tasks, registration) when it shows. */
    private void closePopup() throws Exception {
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            phone.step("back");
            phone.settle();
        }
    }

    @Test
    public void detailOpensFromARouterJumpAndItsNextPageIsTheForm() throws Exception {
        home();
        CommonSwitchUtils.switchActivity(phone.top(), new Gson().fromJson("{\"needsLogin\":false,\"type\":\"goto\",\"paramList\":["
                + "{\"keyType\":\"goActivity\",\"valueType\":\"String\",\"vaule\":\"com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity\"},"
                + "{\"key\":\"templateId\",\"keyType\":\"goParams\",\"valueType\":\"int\",\"vaule\":\"101\"}]}", RedirectParam.class), false);
        phone.settle();

        Activity detail = phone.top();
        assertSame(DynamicTaskWebviewDetailActivity.class, detail.getClass());
        assertEquals("detail", component(detail));
        Bundle props = props(detail);
        assertEquals(101, props.getInt("taskId"));
        assertEquals(AppConstant.SERVER_URL_ROOT, props.getString("url"));
        assertEquals("1", props.getString("apptype"));
        assertFalse(props.getBoolean("isNewbieGuideTask", true));

        // the detail's JavaScript hands the taken task on
        ReactApplicationContext js = new ReactApplicationContext(detail);
        js.onHostResume(detail);
        new DetailModule(js).goNextPage("{\"taskId\":101,\"customTaskId\":7,\"title\":\"门店门头拍照\","
                + "\"isNeedLocation\":true,\"taskValidTime\":\"2026-12-18 10:00\",\"taskInfo\":\"{\\\"auditDays\\\":2}\"}");
        phone.settle();

        Activity form = phone.top();
        assertSame(DynamicTaskNewActivity.class, form.getClass());
        assertEquals("taskInfo", component(form));
        props = props(form);
        assertEquals(7, props.getInt("customTaskId"));
        assertEquals(101, props.getInt("taskId"));
        assertEquals("门店门头拍照", props.getString("title"));
        assertEquals("2026-12-18 10:00", props.getString("taskValidTime"));
        assertEquals(22.54, props.getDouble("latitude"), 1e-9);
        assertEquals("深圳市南山区科技园", props.getString("address"));
        assertEquals("{\"auditDays\":2}", props.getString("taskInfo"));
    }

    @Test
    public void taskGroupOpensFromAServerDrivenJump() throws Exception {
        home();
        RedirectParam jump = new Gson().fromJson("{\"needsLogin\":false,\"type\":\"goto\",\"paramList\":["
                + "{\"keyType\":\"goActivity\",\"valueType\":\"String\",\"vaule\":\"com.welvevio.sszlib.multitask.activity.DynamicActivity\"},"
                + "{\"key\":\"componentName\",\"keyType\":\"goParams\",\"valueType\":\"String\",\"vaule\":\"TaskList\"},"
                + "{\"key\":\"parentId\",\"keyType\":\"goParams\",\"valueType\":\"int\",\"vaule\":\"30\"}]}", RedirectParam.class);
        CommonSwitchUtils.switchActivity(phone.top(), jump, false);
        phone.settle();

        Activity group = phone.top();
        assertSame(DynamicActivity.class, group.getClass());
        assertEquals("TaskList", component(group));
        assertEquals(30, props(group).getInt("parentId"));
    }

    @Test
    public void scriptStepsGetTheModulesAnswersAndTheAppsShareModule() throws Exception {
        taskListScript("script ReactDateModule.showTimePicker {\"hour\": 15, \"minute\": 30}", "tap OK",
                "script PermissionsAndroid.requestPermission android.permission.CAMERA", "grant", "script ShareModule.share 早餐 http://a.example/");
        assertEquals(Arrays.asList("callback 2: [15, 30]", "promise resolved: true"), phone.answers);
        assertTrue(phone.texts().contains("分享到"));
    }

    @Test
    public void scriptStepsReachOneSetOfModulesThatGetTheScreensResults() throws Exception {
        taskListScript("script DetailModule.startLocation", "script ImagePickerModule.launchCamera", "camera",
                "script RecordingAudioModule.startRecording {\"formId\":1,\"drawTaskId\":7}", "tap 确定", "deny");
        assertTrue(phone.texts().contains("请在设置中打开录音存储权限"));
        phone.step("tap 取消");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.step("script RecordingAudioModule.startRecording {\"formId\":1,\"drawTaskId\":7}");
        phone.step("script RecordingAudioModule.stopRecording true");
        assertEquals("callback: [true]", phone.answers.get(0));
        assertTrue(phone.answers.get(1), phone.answers.get(1).matches("callback: \\[\\{path=/.*\\.jpg, uri=file:/.*\\.jpg\\}\\]"));
        assertEquals("callback: [false]", phone.answers.get(2));
        assertEquals("callback: [true]", phone.answers.get(3));
        assertTrue(phone.answers.get(4), phone.answers.get(4).matches("callback: \\[9/7/1/\\w+\\.aac\\]"));
    }

    @Test
    public void accountScreensOpenWithTheirComponentAndDefaultProps() throws Exception {
        Accounts.registerSignedIn(stub, "13800000013", "123456");
        home();
        CommonSwitchUtils.switchActivity(phone.top(), new Gson().fromJson(HomeBundleUtils.GROWTHPARAM, RedirectParam.class), false);
        phone.settle();
        assertEquals("dailyTasks", component(phone.top()));

        String[] names = {"Income", "SSZCoinDetail", "Privilege", "Scores", "BindWechat", "realNameAuthentication"};
        for (String name : names) {
            Bundle bundle = ReactNativeManager.getDefaultBundle();
            bundle.putInt("authStatus", 2);
            SwitchActivityUtils.switchReactActivity(phone.top(), bundle, name);
            phone.settle();
            Activity screen = phone.top();
            assertSame(DynamicActivity.class, screen.getClass());
            assertEquals(name, component(screen));
            assertEquals(AppConstant.SERVER_URL_ROOT, props(screen).getString("url"));
            assertEquals("1", props(screen).getString("apptype"));
            assertEquals(2, props(screen).getInt("authStatus"));
        }
    }
}

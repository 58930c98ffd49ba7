package com.welvevio.sszlib.multitask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.facebook.react.bridge.ReactApplicationContext;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.AddressActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskDetailActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskNewActivity;
import com.welvevio.sszlib.multitask.react.task.TaskModule;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.sszlib.utils.message.Redirects;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 52: the native task detail and form, opened by server push messages: the detail of a
 * template as the server serves it, its address map, favourite and take; its 开始任务 form submits
 * to the taken task; then the web form of a taken task, whose photo field allows the camera only
 * and whose filled data and photo the page hands over and the app submits.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTaskRedirectTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private JsonObject state() {
        return JsonParser.parseString(stub.server.dump()).getAsJsonObject();
    }

    @Test
    public void pushOpensTaskDetailAndFormThatSubmitsTheTask() throws Exception {
        Accounts.register(stub, "13800000011", "secret1");
        Phone phone = new Phone();
        Accounts.passGuide(phone);
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.multitask.activity.DynamicTaskDetailActivity", true,
                "TEMPLATE_ID", "int", "106"));
        Accounts.loginOnScreen(phone, "13800000011", "secret1");
        Accounts.closePopup(phone);
        Accounts.tapMasksAway(phone);
        phone.show("detail");
        assertEquals(DynamicTaskDetailActivity.class, phone.top().getClass());
        assertTrue(phone.texts().contains("晒晒我的早餐"));
        assertTrue(phone.texts().contains("剩余45份"));
        assertTrue(phone.texts().contains("领取任务"));

        phone.step("tap mTitleTextView");
        phone.settle();
        assertEquals(AddressActivity.class, phone.top().getClass());
        phone.step("back");
        phone.settle();
        phone.step("tap favoriteImagebutton");
        phone.settle();
        JsonObject favorite = state().getAsJsonObject("favorites").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals(106, favorite.get("bizId").getAsInt());

        phone.step("scroll getButton");
        phone.step("tap getButton");
        phone.settle();
        phone.show("taken");
        assertTrue(phone.texts().contains("开始任务"));
        assertTrue(phone.texts().contains("剩余44份"));
        String started = state().getAsJsonObject("customTasks").keySet().iterator().next();

        // 开始任务: the form (its JavaScript hands the filled form in) submits to the taken task
        phone.step("scroll getButton");
        phone.step("tap getButton");
        phone.settle();
        assertEquals(DynamicTaskNewActivity.class, phone.top().getClass());
        ReactApplicationContext react = new ReactApplicationContext(phone.top());
        TaskModule module = new TaskModule(react);
        react.onHostResume(phone.top());
        module.getInfoData("{\"formInfo\":\"[]\",\"picInfo\":\"[]\"}", TaskModule.OFFLINE_STATUS);
        phone.settle();
        assertTrue(phone.texts().contains("任务已保存，可在待提交中查看"));
        module.getInfoData("{\"formInfo\":\"[{\\\"formId\\\":1,\\\"content\\\":\\\"粥\\\"}]\",\"picInfo\":\"[]\"}", TaskModule.SUBMIT_STATUS);
        phone.settle();
        assertTrue(phone.texts().contains("任务提交成功"));
        assertEquals("粥", state().getAsJsonObject("customTasks").getAsJsonObject(started)
                .getAsJsonArray("formData").get(0).getAsJsonObject().get("content").getAsString());

        String taskId = String.valueOf(Accounts.takeTask(Accounts.session(), 106));
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.multitask.activity.DynamicTaskActivity", true,
                "taskId", "int", taskId, "templateId", "int", "106", "taskTitle", "String", "晒晒我的早餐",
                "url", "String", "http://test.webapp.example:" + stub.server.port() + "/VegaWeb/app/demo/task/1.html"));
        assertEquals(DynamicTaskActivity.class, phone.top().getClass());
        Redirects.js(phone, R.id.webview, "stub", "showWebViewContent", "{\"success\":true}");
        // the page's photo field allows the camera only (fromLocal false, fromCamera true)
        Redirects.js(phone, R.id.webview, "stub", "selectPhoto", false, true, 1);
        assertTrue(phone.texts().contains("拍照"));
        assertFalse(phone.texts().contains("从相册选择"));
        phone.step("tap 拍照");
        phone.settle();
        phone.step("camera");
        phone.settle();
        String setPhoto = shadowOf((WebView) phone.top().findViewById(R.id.webview)).getLastLoadedUrl();
        String photo = new JSONObject(setPhoto.substring("javascript:setPhoto('".length(), setPhoto.length() - 2)).getString("picturePath");
        phone.step("tap submitButton");
        phone.settle();
        Redirects.js(phone, R.id.webview, "stub", "getInfoData",
                "{\"formInfo\":\"[{\\\"formId\\\":1,\\\"content\\\":\\\"早餐\\\"}]\",\"picInfo\":\"[{\\\"formId\\\":1,\\\"content\\\":\\\"" + photo + "\\\"}]\"}");
        phone.show("submitted");
        assertTrue(phone.texts().contains("任务提交成功"));
        JsonObject task = state().getAsJsonObject("customTasks").getAsJsonObject(taskId);
        assertEquals(4, task.get("status").getAsInt());
        assertEquals("早餐", task.getAsJsonArray("formData").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(stub.server.object(FileUploadManager.bucketName, "upload/" + photo) != null);
    }
}

package com.welvevio.sszlib.multitask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.AddressActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskDetailActivity;
import com.welvevio.sszlib.utils.message.Redirects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 52: the native task detail and form, opened by server push messages: the detail of a
 * template as the server serves it, its address map, favourite and take; then the web form of the
 * taken task, whose filled data the page hands over and the app submits.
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

        phone.step("tap getButton");
        phone.settle();
        phone.show("taken");
        assertTrue(phone.texts().contains("开始任务"));
        assertTrue(phone.texts().contains("剩余44份"));
        String taskId = state().getAsJsonObject("customTasks").keySet().iterator().next();

        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.multitask.activity.DynamicTaskActivity", true,
                "taskId", "int", taskId, "templateId", "int", "106", "taskTitle", "String", "晒晒我的早餐",
                "url", "String", "http://test.webapp.example:" + stub.server.port() + "/VegaWeb/app/demo/task/1.html"));
        assertEquals(DynamicTaskActivity.class, phone.top().getClass());
        Redirects.js(phone, R.id.webview, "stub", "showWebViewContent", "{\"success\":true}");
        phone.step("tap submitButton");
        phone.settle();
        Redirects.js(phone, R.id.webview, "stub", "getInfoData",
                "{\"formInfo\":\"[{\\\"formId\\\":1,\\\"content\\\":\\\"早餐\\\"}]\",\"picInfo\":\"[]\"}");
        phone.show("submitted");
        assertTrue(phone.texts().contains("任务提交成功"));
        JsonObject task = state().getAsJsonObject("customTasks").getAsJsonObject(taskId);
        assertEquals(4, task.get("status").getAsInt());
        assertEquals("早餐", task.getAsJsonArray("formData").get(0).getAsJsonObject().get("content").getAsString());
    }
}

package com.welvevio.sszlib.multitask.react.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.DynamicTaskNewActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The task form hands its filled form to the native side as its JavaScript does: with SUBMIT the
 * form reaches the server and the submitted dialog shows; with OFFLINE it is saved on the
 * phone, where the detail's taskIsInDB finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskModuleTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String FORM = "{\"formInfo\":\"[{\\\"formId\\\":1,\\\"content\\\":\\\"门头清晰\\\"}]\","
            + "\"picInfo\":\"[]\",\"videoInfo\":\"[]\",\"voiceInfo\":\"[]\"}";

    /** The form screen as the detail's goNextPage opens it. */
    private static ReactHost form(int customTaskId) {
        Bundle extras = new Bundle();
        extras.putInt("customTaskId", customTaskId);
        extras.putInt("taskId", 101);
        extras.putString("title", "门店门头拍照");
        extras.putString("taskInfo", "{\"auditDays\":2,\"taskType\":1}");
        return ReactHost.open(DynamicTaskNewActivity.class, extras);
    }

    private static Dialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ReactHost.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !ReactHost.texts(dialog).isEmpty()) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void submittedFormReachesTheServer() throws Exception {
        String sszId = Accounts.registerSignedIn(stub, "13800000014", "123456").get("sszId").getAsString();
        int customTaskId = Accounts.takeTask(sszId, 101);
        ReactHost host = form(customTaskId);
        TaskModule module = new TaskModule(host.context);
        host.resume();

        module.getInfoData(FORM, (Integer) module.getConstants().get("SUBMIT"));
        Dialog dialog = waitForDialog();

        assertTrue(ReactHost.texts(dialog).contains(host.activity.getString(R.string.task_sumbit_success)));
        JsonObject task = JsonParser.parseString(stub.server.dump()).getAsJsonObject()
                .getAsJsonObject("customTasks").getAsJsonObject(String.valueOf(customTaskId));
        assertTrue(task.has("submittedAt"));
        assertEquals("门头清晰", task.getAsJsonArray("formData").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void offlineFormIsSavedAndTheDetailFindsIt() throws Exception {
        // The form is opened from a taken task, so a user is logged in; the saved row and the
        // detail's lookup both carry that user's id.
        Accounts.registerSignedIn(stub, "13800000015", "123456");
        ReactHost host = form(4242);
        TaskModule module = new TaskModule(host.context);
        DetailModule detail = new DetailModule(host.context);
        host.resume();

        module.getInfoData(FORM, (Integer) module.getConstants().get("OFFLINE"));
        Dialog dialog = waitForDialog();

        assertTrue(ReactHost.texts(dialog).contains(host.activity.getString(R.string.dynamic_task_save_success_content)));
        ReactHost.Answers js = new ReactHost.Answers();
        detail.taskIsInDB(4242, js);
        assertEquals(true, js.last());
        detail.taskIsInDB(4243, js);
        assertEquals(false, js.last());
    }
}

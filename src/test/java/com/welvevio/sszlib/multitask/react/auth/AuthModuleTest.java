package com.welvevio.sszlib.multitask.react.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;
import com.welvevio.sszlib.multitask.react.utils.ReactNativeManager;
import com.welvevio.sszlib.utils.upload.FileUploadManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The real-name screen's submit as its JavaScript calls it: the photo goes to the object storage,
 * the form to the server, and the server's answer back to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthModuleTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void photoIsUploadedFormSubmittedAndTheAnswerReachesTheCallback() throws Exception {
        String sszId = Accounts.registerSignedIn(stub, "13800000015", "123456").get("sszId").getAsString();
        int customTaskId = Accounts.takeTask(sszId, 121);
        Bundle props = ReactNativeManager.getDefaultBundle();
        props.putString("componentName", "realNameAuthentication");
        ReactHost host = ReactHost.open(DynamicActivity.class, props);
        AuthModule module = new AuthModule(host.context);
        host.resume();

        // the photo the form's camera left on the phone
        File photo = new File(FileUtils.getSDPath(AppContant.PHOTO_MENU) + "1_121_1_idcard.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        ReactHost.Answers js = new ReactHost.Answers();
        module.requestTask("{\"formInfo\":\"[{\\\"formId\\\":1,\\\"content\\\":\\\"1/121/1/idcard.jpg\\\"}]\","
                + "\"picInfo\":\"[{\\\"formId\\\":1,\\\"content\\\":\\\"1/121/1/idcard.jpg\\\"}]\"}", customTaskId, js);
        for (int i = 0; i < 200 && js.calls.isEmpty(); i++) {
            ReactHost.idle();
            Thread.sleep(50);
        }

        assertTrue(new JSONObject((String) js.last()).getBoolean("success"));
        String key = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath() + "1/121/1/idcard.jpg";
        assertNotNull(stub.server.object(FileUploadManager.bucketName, key));
        JsonObject task = JsonParser.parseString(stub.server.dump()).getAsJsonObject()
                .getAsJsonObject("customTasks").getAsJsonObject(String.valueOf(customTaskId));
        assertTrue(task.has("submittedAt"));
        assertEquals("1/121/1/idcard.jpg", task.getAsJsonArray("formData").get(0).getAsJsonObject().get("content").getAsString());
    }
}

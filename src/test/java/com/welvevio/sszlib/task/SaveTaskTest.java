package com.welvevio.sszlib.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;
import com.welvevio.sszlib.widget.SubmitAllTaskDialog;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;
import com.welvevio.sszlib.multitask.utils.DynamicTaskUtils;
import com.welvevio.sszlib.multitask.utils.ImageTypeUtils;
import com.welvevio.sszlib.task.activity.SaveTaskActivity;
import com.welvevio.vega.model.template.TaskInfo;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 16: saved offline tasks, submitted as a batch from the task centre's "saved" row, then the failed one deleted. */
@RunWith(RobolectricTestRunner.class)
public class SaveTaskTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000016";

    @Test
    public void batchSubmitUploadsPhotosThenDeletesTheFailedTask() throws Exception {
        String sszId = Accounts.register(stub, PHONE, "123456").get("sszId").getAsString();
        int withPhoto = Accounts.takeTask(sszId, 101);
        int plain = Accounts.takeTask(sszId, 121);
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");

        // saved offline the way the task form saves them (photo first, as the camera leaves it)
        String photo = "3_" + withPhoto + "_2_A1.png";
        File dir = new File(FileUtils.getSDPath(AppContant.PHOTO_MENU));
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, photo));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        save(sszId, 101, withPhoto, "[{\"formId\":2,\"content\":\"" + photo + "\"}]");
        save(sszId, 121, plain, "");
        save(sszId, 102, 999999, "");

        TaskTestSupport.openTaskTab(phone);
        phone.tap(phone.find("rlSavingTask"));
        phone.settle();
        assertEquals(SaveTaskActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("提交（3）"));
        // the newbie task's row names it
        assertTrue(phone.texts().contains("「新手任务」"));

        // one alone: the newest row, unknown to the server (11000), stays with its error
        phone.step("tap 提交任务");
        phone.settle();
        assertEquals("任务提交失败", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.texts().toString(), phone.texts().contains("任务信息有误"));

        // on a mobile connection the batch asks first
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        phone.step("tap 提交（3）");
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("当前不是WiFi网络，上传图片会消耗流量"));
        phone.step("tap 继续提交");
        phone.step("wait 2000");
        phone.settle();
        Dialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SubmitAllTaskDialog) progress = d;
        }
        assertNotNull(progress);
        assertTrue(Phone.textsIn(progress.getWindow().getDecorView()).contains("共提交2个任务，成功2个"));

        // the two real tasks are on the server, offline, with the photo in storage
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        for (int id : new int[]{withPhoto, plain}) {
            JsonObject task = state.getAsJsonObject("customTasks").getAsJsonObject(String.valueOf(id));
            assertTrue(task.get("offLine").getAsBoolean());
            assertTrue(task.get("status").getAsInt() >= 2);
        }
        assertNotNull(stub.server.object(FileUploadManager.bucketName, "upload/" + photo));
        List<DynamicTaskVO> left = new DynamicTaskManager(RuntimeEnvironment.getApplication()).queryAllTask();
        assertEquals(1, left.size());
        assertEquals(999999, left.get(0).getTaskID());
        assertEquals("任务信息有误", left.get(0).getErrorInfo());
        assertTrue(phone.texts().contains("任务信息有误"));

        // the failed one can be deleted, once the result dialog (not cancelable) is closed
        phone.step("tap 确定");
        phone.step("scroll 删除");
        phone.step("tap 删除");
        phone.settle();
        assertTrue(new DynamicTaskManager(RuntimeEnvironment.getApplication()).queryAllTask().isEmpty());
        assertFalse(phone.texts().contains("任务信息有误"));
    }

    private static void save(String sszId, int templateId, int customTaskId, String pictures) throws Exception {
        TaskInfo info = GsonTools.getObject(Accounts.result(Accounts.call("GET", "/template/taskinfo/" + templateId + "/ss", null, sszId)).toString(), TaskInfo.class);
        info.setTaskId(customTaskId);
        String pictureInfo = pictures.isEmpty() ? "" : GsonTools.getJsonString(ImageTypeUtils.getPictureList(pictures));
        new DynamicTaskManager(org.robolectric.RuntimeEnvironment.getApplication())
                .addTask(DynamicTaskUtils.produceTaskInfo(info, "[{\"formId\":1,\"content\":\"门头\"}]", pictureInfo));
    }
}

package com.welvevio.sszlib.market;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RatingBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.MediaScanner;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.market.activity.BaseTaskForthActivity;
import com.welvevio.sszlib.market.activity.BaseTaskMainActivity;
import com.welvevio.sszlib.market.activity.ExampleImageActivity;
import com.welvevio.sszlib.market.activity.ImageActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.TaskTestSupport;
import com.welvevio.sszlib.task.activity.WaitingSubmitTaskActivity;
import com.welvevio.sszlib.widget.flowview.FlowVO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 27: the village task in four steps (basics with the autocomplete lists, buildings, photos,
 * scores and comment), saved locally, then the time check and the commit; and a task past its time.
 * The user becomes the village's lord on its home and starts the basic task from the popup that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class VillageTaskTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void fourStepsSavedAndCommitted() throws Exception {
        Phone phone = loggedIn("13800000027");
        // the basic task's row offers no start while the village has no lord
        TaskTestSupport.openVillage(phone, 201);
        assertFalse(phone.texts().toString(), phone.texts().contains("开始任务"));
        // the new lord holds it and starts it from the popup, which reads the list's first task row
        run(phone, "tap join_village");
        run(phone, "tap 开始做任务");
        assertEquals(BaseTaskMainActivity.class, phone.top().getClass());

        run(phone, "scroll village_developer_edittext", "tap village_developer_edittext", "type contentEditText 万科",
                "tap 万科地产", "scroll village_propertyCrop_edittext", "tap village_propertyCrop_edittext",
                "type contentEditText 物业", "tap 万科物业",
                "type village_propertyTel_edittext 0755-83000000", "scroll village_propertyFee_edittext", "type village_propertyFee_edittext 2.5",
                "scroll parking_type_layout", "tap parking_type_layout", "tap 地下停车位", "scroll village_parkNum_edittext", "type village_parkNum_edittext 300",
                "scroll village_parkFee_edittext", "type village_parkFee_edittext 400", "scroll 游泳池", "tap 游泳池", "tap saveButton", "tap 确定");
        BaseTaskVO draft = (BaseTaskVO) new TaskManager(RuntimeEnvironment.getApplication()).queryTask(3001, 1);
        assertEquals("万科地产", draft.getDeveloperName());
        assertEquals(1, draft.getStep());

        run(phone, "tap nextStepButton", "scroll name_rule_layout", "tap name_rule_layout", "tap 数字",
                "type start_num_edittext 1", "scroll end_num_edittext", "type end_num_edittext 3", "scroll building_unit_layout", "tap building_unit_layout",
                "tap 栋");
        assertTrue(phone.texts().toString(), phone.texts().contains("3栋"));
        run(phone, "tap nextStepButton");
        GridView grid = (GridView) phone.find("upload_pics_gradview");
        assertEquals(3, grid.getAdapter().getCount()); // doorplate, gate and the pool
        for (int i = 1; i <= grid.getAdapter().getCount(); i++) {
            // the user scrolls each slot in, as its rows reach past the screen's edge: its button, "拍照", the camera
            run(phone, "scroll imagbutton1 " + i, "tap imagbutton1 " + i);
            MediaScanner.shoot(phone);
        }
        // a slot's example, then its photo
        run(phone, "scroll 门牌照片", "tap preTextView");
        assertEquals(ExampleImageActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("门牌照片"));
        // a tap on the example's screen closes it
        run(phone, "tap rootLayout", "tap imagbutton1");
        assertEquals(ImageActivity.class, phone.top().getClass());
        run(phone, "back", "tap nextStepButton");
        // the last step's bar, numbered 4 by its layout, lights 第1步 to 第4步
        GridView flow = (GridView) phone.find("flowGridView");
        assertTrue(((FlowVO) flow.getAdapter().getItem(3)).isChoice());
        assertFalse(((FlowVO) flow.getAdapter().getItem(4)).isChoice());
        rateAndComment(phone);

        assertEquals("任务提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(VillageHomeActivity.class, phone.top().getClass());
        assertEquals(201, phone.top().getIntent().getIntExtra("villageId", 0));
        JsonObject commit = take(3001).getAsJsonObject("commit");
        assertEquals(2, take(3001).get("status").getAsInt());
        assertEquals("万科物业", commit.get("propertyCorp").getAsString());
        assertEquals(2, commit.get("parkType").getAsInt());
        assertEquals("[2]", commit.get("facilities").toString());
        assertEquals("1栋,2栋,3栋", commit.get("buildings").getAsString());
        assertEquals(3, commit.get("securityScore").getAsInt());
        assertEquals(22.54, commit.get("gpsLat").getAsDouble(), 1e-6);
        assertTrue(commit.toString(), commit.get("consumeTime").getAsInt() >= 0);
        // its three photos went to storage before it, under the village
        assertEquals(commit.toString(), 3, commit.getAsJsonArray("photos").size());
        for (JsonElement p : commit.getAsJsonArray("photos")) {
            assertTrue(p.getAsString(), p.getAsString().startsWith("ssz-dev/upload/1/201/"));
            assertNotNull(stub.server.object("ssz-dev", p.getAsString().substring("ssz-dev/".length())));
        }
    }

    @Test
    public void draftPastItsTimeIsKeptAndNotCommitted() throws Exception {
        Phone phone = loggedIn("13800000028");
        // a step-4 draft of a task whose claim is gone: the server's time check says it is over
        BaseTaskVO vo = new BaseTaskVO();
        vo.setTaskId(3004);
        vo.setUserId(AppUserManager.getUserId());
        vo.setTaskType(1);
        vo.setVillageId(202);
        vo.setVillageName("莲花北村");
        vo.setStep(4);
        vo.setDeadline("2030-01-01 00:00");
        vo.setSaveTime(System.currentTimeMillis());
        TaskManager drafts = new TaskManager(RuntimeEnvironment.getApplication());
        drafts.addTask(vo);
        phone.open(new Intent(RuntimeEnvironment.getApplication(), WaitingSubmitTaskActivity.class));
        run(phone, "tap 继续");
        assertEquals(BaseTaskForthActivity.class, phone.top().getClass());
        for (String bar : new String[]{"environ_ratingbar", "health_ratingbar", "property_ratingbar", "security_ratingbar"}) {
            ((RatingBar) phone.find(bar)).setRating(4);
        }
        run(phone, "scroll commment_edittext", "type commment_edittext 环境不错", "tap nextStepButton");
        assertEquals("说说你对莲花北村的看法", ShadowToast.getTextOfLatestToast());
        rateAndComment(phone);

        assertTrue(phone.texts().toString(), phone.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.task_limit_exceed)));
        run(phone, "tap okButton");
        assertEquals(WaitingSubmitTaskActivity.class, phone.top().getClass());
        assertEquals(3, ((BaseTaskVO) drafts.queryTask(3004, 1)).getSecurityLevle());
        assertNull(take(3004));
    }

    private Phone loggedIn(String number) throws Exception {
        Accounts.register(stub, number, "123456");
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, number, "123456");
        phone.step("fix 22.54,114.05,深圳市");
        return phone;
    }

    private static void rateAndComment(Phone phone) throws Exception {
        // the user touches each bar's middle: 3 of its 5 stars
        run(phone, "scroll environ_ratingbar", "tap environ_ratingbar", "scroll health_ratingbar", "tap health_ratingbar",
                "scroll property_ratingbar", "tap property_ratingbar", "scroll security_ratingbar", "tap security_ratingbar");
        run(phone, "scroll commment_edittext", "type commment_edittext 小区环境整洁，物业服务周到，停车方便，值得推荐。", "tap nextStepButton");
    }

    private JsonObject take(int taskId) {
        for (JsonElement e : JsonParser.parseString(stub.server.dump()).getAsJsonObject().getAsJsonArray("villageTaskTakes")) {
            if (e.getAsJsonObject().get("taskId").getAsInt() == taskId) return e.getAsJsonObject();
        }
        return null;
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String s : steps) {
            phone.step(s);
            phone.settle();
        }
    }

}

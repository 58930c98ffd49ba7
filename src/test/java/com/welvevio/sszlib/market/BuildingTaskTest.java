package com.welvevio.sszlib.market;

import android.widget.GridView;
import android.widget.RatingBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.MediaScanner;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.db.vo.BuildingTaskVO;
import com.welvevio.sszlib.market.activity.BaseTaskForthActivity;
import com.welvevio.sszlib.market.activity.BuildingListUnitActivity;
import com.welvevio.sszlib.market.activity.BuildingTaskMainActivity;
import com.welvevio.sszlib.market.activity.BuildingTaskSecondPictureActivity;
import com.welvevio.sszlib.market.activity.BuildingTaskThridActivity;
import com.welvevio.sszlib.task.TaskTestSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 28: a building task claimed and started on the village home, filled in three steps and committed. */
@RunWith(RobolectricTestRunner.class)
public class BuildingTaskTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000028";

    @Test
    public void claimOnTheHomeFillAndCommit() throws Exception {
        Accounts.register(stub, PHONE, "123456");
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        // the home's list: the first building's task claimed, then started with its countdown
        TaskTestSupport.openVillage(phone, 201);
        run(phone, "scroll 领取任务", "tap 领取任务");
        run(phone, "wait 1000", "tap 开始任务");
        assertEquals(BuildingTaskMainActivity.class, phone.top().getClass());
        // two units by number, and a third named on the units screen
        run(phone, "scroll unitCheckBox", "tap unitCheckBox", "scroll unit_name_rule_layout", "tap 请选择楼栋命名规则",
                "tap 数字", "scroll start_num_edittext", "type start_num_edittext 1", "scroll end_num_edittext", "type end_num_edittext 2", "scroll modifyLayout", "tap modifyLayout");
        assertEquals(BuildingListUnitActivity.class, phone.top().getClass());
        run(phone, "tap 添加", "type contentEditText 商铺", "tap 确定", "tap 保存");
        // rooms by letter (A to C, the picker's first choice); the rule and lift rows open from their labels
        run(phone, "scroll floorStartEditText", "type floorStartEditText 1", "scroll floorEndEditText", "type floorEndEditText 6", "scroll room_name_rule_layout",
                "tap 请选择房间命名规则", "tap 字母", "scroll start_end_char_house_edittext", "tap start_end_char_house_edittext", "tap 确定",
                "scroll elevator_num_layout", "tap 请选择电梯数量", "tap 2",
                "tap nextStepButton");
        assertEquals(BuildingTaskSecondPictureActivity.class, phone.top().getClass());
        GridView grid = (GridView) phone.find("upload_pics_gradview");
        for (int i = 0; i < 2; i++) {
            Phone.tap(grid.getAdapter().getView(i, null, grid).findViewById(phone.top().getResources().getIdentifier("imagbutton1", "id", phone.top().getPackageName())));
            MediaScanner.shoot(phone);
        }
        run(phone, "tap nextStepButton");
        assertEquals(BaseTaskForthActivity.class, phone.top().getClass());
        for (String bar : new String[]{"environ_ratingbar", "health_ratingbar", "property_ratingbar", "security_ratingbar"}) {
            ((RatingBar) phone.find(bar)).setRating(4);
        }
        run(phone, "scroll commment_edittext", "type commment_edittext 楼栋共六层每层四户两部电梯楼道干净整洁", "tap nextStepButton");
        assertEquals("任务提交成功", ShadowToast.getTextOfLatestToast());
        // back on the home, the committed building's row (1栋, below the basic task's row 0) is under audit
        java.util.List<com.welvevio.vega.model.village.Detail.TaskInfo> rows = org.robolectric.util.ReflectionHelpers.getField(phone.top(), "taskInfos");
        assertEquals("1栋", rows.get(1).getBuildingName());
        assertEquals(com.welvevio.vega.model.task.TaskStatus.AUDITING.getId(), rows.get(1).getStatus());
        assertTrue(rows.get(0).getStatus() != com.welvevio.vega.model.task.TaskStatus.AUDITING.getId());

        JsonObject commit = null;
        for (JsonElement e : JsonParser.parseString(stub.server.dump()).getAsJsonObject().getAsJsonArray("villageTaskTakes")) {
            if (e.getAsJsonObject().get("taskId").getAsInt() == 3002) commit = e.getAsJsonObject();
        }
        assertEquals(2, commit.get("status").getAsInt());
        JsonObject body = commit.getAsJsonObject("commit");
        assertEquals(6, body.get("endFloor").getAsInt());
        assertEquals(2, body.get("lifts").getAsInt());
        assertEquals(2, body.get("houseRule").getAsInt());
        assertEquals("1单元,2单元,商铺", body.get("units").getAsString());
        assertEquals(2011, body.get("buildingId").getAsInt());
        assertEquals("1栋", body.get("buildingName").getAsString());
        // its two photos went to storage before it, under the building
        assertEquals(body.toString(), 2, body.getAsJsonArray("photos").size());
        for (JsonElement p : body.getAsJsonArray("photos")) {
            assertTrue(p.getAsString(), p.getAsString().startsWith("ssz-dev/upload/2/2011/"));
            assertTrue(stub.server.object("ssz-dev", p.getAsString().substring("ssz-dev/".length())) != null);
        }
    }

    @Test
    public void aDraftAtStepThreeOpensTheRoomsScreen() throws Exception {
        Accounts.register(stub, PHONE, "123456");
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        // only an ids-only draft reaches this screen: nothing in the app saves a building task at step 3
        BuildingTaskVO draft = draft();
        draft.setTaskId(3003);
        draft.setStep(3);
        new TaskManager(RuntimeEnvironment.getApplication()).addTask(draft);
        TaskTestSupport.openTaskTab(phone);
        phone.tap(phone.find("rlWaitingSubmitTask"));
        phone.settle();
        run(phone, "tap 继续");
        assertEquals(BuildingTaskThridActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("编辑房间"));
        // the phone's database outlives the test; later tests find no draft of this one
        new TaskManager(RuntimeEnvironment.getApplication()).deleteTask(3003, 2);
    }

    private static BuildingTaskVO draft() {
        BuildingTaskVO vo = new BuildingTaskVO();
        vo.setTaskId(3002);
        vo.setUserId(AppUserManager.getUserId());
        vo.setTaskType(2);
        vo.setVillageId(201);
        vo.setVillageName("福华花园");
        vo.setBuildingId(2011);
        vo.setBuildingName("1栋");
        vo.setStep(1);
        vo.setDeadline(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", System.currentTimeMillis() + 3600000L));
        vo.setSaveTime(System.currentTimeMillis());
        return vo;
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }

}

package com.welvevio.sszlib.task;

import android.widget.ListView;
import com.welvevio.sszlib.Accounts;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.market.activity.BaseTaskSecondActivity;
import com.welvevio.sszlib.task.activity.WaitingSubmitTaskActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 21: local drafts of village tasks from the task centre: list, continue at the saved step, delete an expired one. */
@RunWith(RobolectricTestRunner.class)
public class WaitingSubmitTaskTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000021";

    @Test
    public void listContinueAtTheStepAndDelete() throws Exception {
        Accounts.register(stub, PHONE, "123456");
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        // drafts as the step screens save them (BaseTaskActivity.saveTask)
        long now = System.currentTimeMillis();
        TaskManager drafts = new TaskManager(RuntimeEnvironment.getApplication());
        drafts.addTask(draft(3001, 201, "福华花园", 2, DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", now + 3600000L)));
        drafts.addTask(draft(3004, 202, "莲花北村", 1, DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", now - 3600000L)));

        TaskTestSupport.openTaskTab(phone);
        phone.tap(phone.find("rlWaitingSubmitTask"));
        phone.settle();
        assertEquals(WaitingSubmitTaskActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("地点：莲花北村"));
        ListView list = (ListView) phone.find("task_lorder_village_listview");
        assertEquals(2, list.getAdapter().getCount());

        // the newest, expired one can only be deleted can only be deleted
        phone.step("tap 删除任务");
        phone.settle();
        assertFalse(phone.texts().contains("地点：莲花北村"));
        assertEquals(1, drafts.queryAllTask().size());
        assertEquals(3001, drafts.queryAllTask().get(0).getTaskId());

        // the live one continues at its saved step
        phone.step("tap 继续");
        phone.settle();
        assertEquals(BaseTaskSecondActivity.class, phone.top().getClass());
        assertEquals(3001, phone.top().getIntent().getIntExtra("taskId", 0));
    }

    private static BaseTaskVO draft(int taskId, int villageId, String village, int step, String deadline) {
        BaseTaskVO vo = new BaseTaskVO();
        vo.setTaskId(taskId);
        vo.setUserId(AppUserManager.getUserId());
        vo.setTaskType(1);
        vo.setVillageId(villageId);
        vo.setVillageName(village);
        vo.setStep(step);
        vo.setDeadline(deadline);
        vo.setSaveTime(System.currentTimeMillis());
        return vo;
    }
}

package com.welvevio.sszlib.task;

import com.google.gson.JsonObject;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.my.activity.LoginActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17: the task centre (Home tab 1), logged out with its login button, then the user's counts. */
@RunWith(RobolectricTestRunner.class)
public class TaskCentreTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000017";

    @Test
    public void loginButtonThenTheCountsOfEachState() throws Exception {
        JsonObject user = Accounts.register(stub, PHONE, "123456");
        String sszId = user.get("sszId").getAsString();
        TaskTestSupport.tasksInEachState(stub, sszId);
        // a village task's draft on the phone waits to be submitted
        BaseTaskVO draft = new BaseTaskVO();
        draft.setTaskId(3001);
        draft.setUserId(user.get("userId").getAsInt());
        draft.setTaskType(1);
        draft.setVillageId(201);
        draft.setStep(1);
        TaskManager drafts = new TaskManager(RuntimeEnvironment.getApplication());
        drafts.addTask(draft);
        Phone phone = new Phone();
        Accounts.passGuide(phone);
        TaskTestSupport.openTaskTab(phone);

        // logged out: the login button, zeros, and a row asks for the login too
        assertTrue(phone.texts().contains("登录"));
        assertEquals(Arrays.asList("进行中的任务", "0", "待提交", "0", "待提交任务", "0", "待审核任务", "0", "审核通过", "0", "审核未通过", "0"),
                rows(phone.texts()));
        phone.tap(phone.find("待审核任务"));
        phone.settle();
        assertEquals(LoginActivity.class, phone.top().getClass());
        phone.step("back");
        phone.settle();

        phone.step("tap 登录");
        phone.settle();
        TaskTestSupport.loginOnScreen(phone, PHONE, "123456");
        assertFalse(phone.texts().contains("登录"));
        // in progress, waiting (the local draft), saved (local), auditing, approved, rejected
        assertEquals(Arrays.asList("进行中的任务", "1", "待提交", "1", "待提交任务", "0", "待审核任务", "1", "审核通过", "1", "审核未通过", "1"),
                rows(phone.texts()));
        // the phone's database outlives the test
        drafts.deleteTask(3001, 1);
    }

    /** The six rows of the tab, each name and count, between the pull hint and the tab bar. */
    private static List<String> rows(List<String> texts) {
        int from = texts.indexOf("下拉刷新") + 1;
        return texts.subList(from, from + 12);
    }
}

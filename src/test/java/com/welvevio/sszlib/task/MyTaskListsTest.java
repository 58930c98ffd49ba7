package com.welvevio.sszlib.task;

import android.widget.AbsListView;
import android.widget.ListView;
import java.net.URL;
import java.util.Scanner;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.DynamicTaskNewActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskPreViewActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.task.activity.AuditResultActivity;
import com.welvevio.sszlib.task.activity.DoingTaskActivity;
import com.welvevio.sszlib.task.activity.WaitingAuditTaskActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 18-20, from the task centre's rows: tasks in progress (paged), waiting for audit, and the
 * audit results (approved and rejected tabs) with the redo of a rejected task.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaskListsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000018";

    private Phone loggedIn() throws Exception {
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        return phone;
    }

    private String register() throws Exception {
        return Accounts.register(stub, PHONE, "123456").get("sszId").getAsString();
    }

    /** Job 18: eleven tasks in progress come in two pages; a row's button opens the task: its own page, else its detail. */
    @Test
    public void inProgressPagesAndContinues() throws Exception {
        String sszId = register();
        for (int template : new int[]{101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 121}) {
            Accounts.call("GET", "/template/taketask/" + template, null, sszId);
        }
        Phone phone = loggedIn();
        phone.tap(phone.find("rlDoingTask"));
        phone.settle();
        assertEquals(DoingTaskActivity.class, phone.top().getClass());
        ListView list = (ListView) phone.find("doingListView");
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // newest first
        assertTrue(phone.texts().toString(), phone.texts().contains("新手任务：完善资料"));
        // each row names its scene
        assertTrue(phone.texts().toString(), phone.texts().contains("推广"));

        // the user scrolls to the end: page 2
        list.setSelection(list.getCount() - 1);
        phone.settle();
        Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        phone.settle();
        assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // the survey (second row) has a page of its own: 任务详情 opens that page, which the server serves
        list.setSelection(list.getHeaderViewsCount() + 1);
        phone.settle();
        Phone.tap(Phone.find(list, "任务详情"));
        phone.settle();
        assertEquals(DynamicTaskPreViewActivity.class, phone.top().getClass());
        String url = phone.top().getIntent().getStringExtra("url");
        assertTrue(url, url.endsWith(":" + stub.server.port() + "/weixin/task/110.html"));
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("新品体验问卷"));
        }
        phone.step("back");
        phone.settle();
        // the newbie task (first row) has none: its task detail; the row itself opens nothing (the redo is for rejected ones)
        list.setSelection(0);
        phone.settle();
        phone.step("tap 新手任务：完善资料");
        phone.settle();
        assertEquals(DoingTaskActivity.class, phone.top().getClass());
        Phone.tap(Phone.find(list, "任务详情"));
        phone.settle();
        assertEquals(DynamicTaskWebviewDetailActivity.class, phone.top().getClass());
        assertEquals(121, phone.top().getIntent().getIntExtra("templateId", 0));
    }

    /** Job 19: only the submitted task waits for audit. */
    @Test
    public void waitingAudit() throws Exception {
        TaskTestSupport.tasksInEachState(stub, register());
        Phone phone = loggedIn();
        phone.tap(phone.find("rlAuditingTask"));
        phone.settle();
        assertEquals(WaitingAuditTaskActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("商场价签核查"));
        assertFalse(phone.texts().contains("写字楼大堂采集"));
        assertFalse(phone.texts().contains("门店门头拍照"));
    }

    /** Job 20: the approved and rejected tabs, and the redo of the rejected task in its form. */
    @Test
    public void auditResultsAndRedo() throws Exception {
        int[] ids = TaskTestSupport.tasksInEachState(stub, register());
        Phone phone = loggedIn();
        phone.tap(phone.find("rlAuditOkTask"));
        phone.settle();
        assertEquals(AuditResultActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("写字楼大堂采集"));
        assertFalse(phone.texts().contains("晒晒我的书桌"));

        phone.tap(phone.find("btnTabRight"));
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("晒晒我的书桌"));
        assertFalse(phone.texts().contains("写字楼大堂采集"));
        assertTrue(phone.texts().contains("无效原因：照片模糊"));

        phone.step("tap 晒晒我的书桌");
        phone.settle();
        assertEquals(DynamicTaskNewActivity.class, phone.top().getClass());
        assertEquals(ids[3], phone.top().getIntent().getIntExtra("customTaskId", 0));
    }
}

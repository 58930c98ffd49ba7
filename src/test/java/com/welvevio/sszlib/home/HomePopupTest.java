package com.welvevio.sszlib.home;

import android.content.Intent;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.index.activity.RecommendActivity;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.my.activity.InviteFriendActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.my.activity.MyDetailActivity;
import com.welvevio.sszlib.task.activity.SaveTaskActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 5, the server's popups on Home (new user, daily task, after registration) with their
 * buttons' jumps, and the prompt for undone offline tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePopupTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void newUserPopupJumpsToRegisterAndCloses() throws Exception {
        Phone phone = launch();
        assertTrue(phone.texts().contains("注册即送新人礼包"));
        phone.step("tap 去注册");
        phone.settle();
        assertEquals(LoginActivity.class, phone.top().getClass());
        phone.step("back");
        phone.settle();
        assertEquals(HomeActivity.class, phone.top().getClass());
        assertFalse(phone.texts().contains("注册即送新人礼包"));
    }

    @Test
    public void dailyTaskPopupForALoggedInUserOpensTheDailyTasks() throws Exception {
        Accounts.register(stub, "13800000031", "abc12345");
        HomeActivityTest.loginFromMessageTab(HomeActivityTest.start(), "13800000031", "abc12345");

        Phone phone = launch();
        assertTrue(phone.texts().contains("今天的成长任务还没做完"));
        assertFalse(phone.texts().contains("注册即送新人礼包"));
        phone.step("tap 去完成");
        phone.settle();
        assertEquals(DynamicActivity.class, phone.top().getClass());
    }

    @Test
    public void afterRegistrationPopupJumpsToInvite() throws Exception {
        Accounts.register(stub, "13800000041", "abc12345");
        Phone phone = HomeActivityTest.start();
        HomeActivityTest.loginFromMessageTab(phone, "13800000041", "abc12345");

        // the screen the app opens after a registration
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), MyDetailActivity.class);
        detail.putExtra("registerStatus", 1);
        phone.open(detail);
        phone.settle();
        assertTrue(phone.texts().contains("邀请好友一起赚钱"));
        phone.step("tap 去邀请");
        phone.settle();
        assertEquals(InviteFriendActivity.class, phone.top().getClass());
    }

    @Test
    public void undoneOfflineTaskPromptOnWifiOpensTheSavedTasks() throws Exception {
        Accounts.register(stub, "13800000051", "abc12345");
        Phone phone = HomeActivityTest.start();
        HomeActivityTest.loginFromMessageTab(phone, "13800000051", "abc12345");
        DynamicTaskVO task = new DynamicTaskVO();
        task.setTaskID(7001);
        task.setUserId(AppUserManager.getUserId());
        task.setTaskStoreName("便利店");
        task.setTaskEndTime(System.currentTimeMillis() + 24 * 3600 * 1000L);
        task.setTaskSaveTime(System.currentTimeMillis());
        new DynamicTaskManager(RuntimeEnvironment.getApplication()).addTask(task);

        // on Wi-Fi, the user closes the app and starts it again
        phone.step("wifi");
        phone.step("restart");
        phone.settle();
        closeRecommendation(phone);
        phone.step("tap 稍后再说");
        assertTrue(phone.texts().contains("还有任务未提交，是否现在提交？"));
        phone.step("tap 去提交");
        phone.settle();
        assertEquals(SaveTaskActivity.class, phone.top().getClass());
    }

    /** Starts the app with the guide seen, until Home shows. */
    private static Phone launch() throws Exception {
        AppInfoUtils.isFirtUse(RuntimeEnvironment.getApplication(), "VERSION_CODE_KEY");
        Phone phone = new Phone();
        phone.launch();
        for (int i = 0; i < 10 && phone.top().getClass() != HomeActivity.class; i++) {
            phone.step("wait 300");
            phone.settle();
        }
        closeRecommendation(phone);
        return phone;
    }

    /** Once Home's mask was tapped away, a later start opens the recommendation over Home: back closes it. */
    private static void closeRecommendation(Phone phone) throws Exception {
        if (phone.top() instanceof RecommendActivity) {
            phone.step("back");
            phone.settle();
        }
    }
}

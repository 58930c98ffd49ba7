package com.welvevio.sszlib.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.index.fragment.IndexFragment;
import com.welvevio.sszlib.market.activity.TaskRuleActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.my.activity.GrowthTaskActivity;
import com.welvevio.sszlib.utils.message.Redirects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 53: the task rules and the growth task screen, opened by server push messages, and the
 * older home feed: no screen of the app opens IndexFragment, so it is put on the home screen
 * (the activity it expects) here; it lists the server's task templates and opens a task's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensRedirectTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void pushOpensTaskRulesAndGrowthTasksAndTheOldFeedListsTheServersTasks() throws Exception {
        Phone phone = new Phone();
        Accounts.passGuide(phone);
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.market.activity.TaskRuleActivity", false));
        phone.show("rules");
        assertEquals(TaskRuleActivity.class, phone.top().getClass());
        assertTrue(phone.texts().get(1).contains("领取后在有效期内提交"));
        phone.step("back");
        phone.settle();
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.my.activity.GrowthTaskActivity", false));
        assertEquals(GrowthTaskActivity.class, phone.top().getClass());
        assertTrue(phone.texts().contains("成长任务"));
        phone.step("back");
        phone.settle();

        FragmentActivity home = (FragmentActivity) phone.top();
        assertEquals(HomeActivity.class, home.getClass());
        home.getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new IndexFragment()).commitAllowingStateLoss();
        phone.settle();
        Accounts.closePopup(phone);
        phone.show("old feed");
        assertTrue(phone.texts().contains("加油站价格采集"));
        phone.step("scroll 加油站价格采集");
        phone.step("tap 加油站价格采集");
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals(DynamicTaskWebviewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(112, next.getIntExtra("templateId", 0));
    }
}

package com.welvevio.sszlib.push;

import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskPreViewActivity;
import com.welvevio.sszlib.my.activity.InviteFriendActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4, a push message: its text is a RedirectParam; the app opens the page it names (a page
 * that needs a login after the login).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void pushOpensItsPage() throws Exception {
        Phone phone = com.welvevio.sszlib.home.HomeActivityTest.start();
        String page = "http://test.webapp.example:" + stub.server.port() + "/VegaWeb/app/demo/task/3.html";
        phone.step("push {\"bizId\":\"\",\"info\":\"任务规则\",\"needsLogin\":false,\"paramList\":[],\"type\":\"url\",\"vaule\":\"" + page + "\"}");
        phone.settle();
        assertEquals(DynamicTaskPreViewActivity.class, phone.top().getClass());
        assertEquals(page, phone.top().getIntent().getStringExtra("url"));
        assertTrue(phone.texts().contains("任务规则"));
    }

    @Test
    public void pushToAPageThatNeedsLoginOpensItAfterTheLogin() throws Exception {
        com.welvevio.sszlib.Accounts.register(stub, "13800000021", "abc12345");
        Phone phone = com.welvevio.sszlib.home.HomeActivityTest.start();
        phone.step("push {\"bizId\":\"\",\"info\":null,\"needsLogin\":true,\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\",\"valueType\":\"String\",\"vaule\":\"com.welvevio.sszlib.my.activity.InviteFriendActivity\"}],\"type\":\"goto\",\"vaule\":\"\"}");
        phone.settle();
        assertEquals(LoginActivity.class, phone.top().getClass());
        phone.step("type nameEditText 13800000021");
        phone.step("type passwordEditText abc12345");
        phone.step("tap loginButton");
        phone.settle();
        assertEquals(InviteFriendActivity.class, phone.top().getClass());
    }
}

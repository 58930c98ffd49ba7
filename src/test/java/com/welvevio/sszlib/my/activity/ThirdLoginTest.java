package com.welvevio.sszlib.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.umeng.socialize.UMShareAPI;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: log in through QQ (WeChat needs its app), bind a phone when the server asks, then log in at once. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    @After
    public void signOutOfQQ() {
        System.clearProperty(UMShareAPI.LOGIN_PROPERTY);
    }

    @Test
    public void qqLoginBindsAPhoneThenLogsInDirectly() throws Exception {
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
        phone.step("tap 微信登录");
        phone.settle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        System.setProperty(UMShareAPI.LOGIN_PROPERTY, "uid=qq-778,screen_name=小明");
        phone.step("tap QQ登录");
        phone.settle();
        assertTrue(phone.top() instanceof RegisterActivity);
        phone.step("type nameEditText 13800000021");
        phone.step("tap introduceCheckBox");
        phone.step("type codeEditText " + stub.server.captcha(Accounts.session()));
        phone.step("tap authCodeButton");
        phone.settle();
        assertTrue(phone.texts().contains("验证码已发送至13800000021"));
        phone.step("type authCodeEditText " + stub.server.smsCode("13800000021"));
        phone.step("tap registerButton");
        phone.settle();

        assertTrue(phone.top() instanceof MyDetailActivity);
        assertTrue(phone.texts().contains("小明"));
        assertEquals("13800000021", stub.server.userOf(Accounts.session()));
        assertTrue(stub.server.dump().contains("\"other\":[\"1:qq-778\"]"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        phone.step("back");
        phone.settle();

        // bound now: the next QQ login logs in without asking for a phone
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
        LoginActivity login = (LoginActivity) phone.top();
        String before = Accounts.session();
        phone.step("tap QQ登录");
        phone.settle();
        assertTrue(login.isFinishing());
        assertTrue(!before.equals(Accounts.session()));
        assertEquals("13800000021", stub.server.userOf(Accounts.session()));
    }
}

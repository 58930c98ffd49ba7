package com.welvevio.sszlib.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: change password and phone number from the profile; reset a forgotten password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    /** Logged in, then Mine (Home tab 4) and its profile row, as the user gets there. */
    private void openProfile(String number, String password) throws Exception {
        Accounts.registerAndLogin(stub, phone, number, password);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtra("switchTab", true);
        home.putExtra("position", 4);
        phone.open(home);
        phone.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            phone.step("back");
            phone.settle();
        }
        Accounts.tapMasksAway(phone);
        phone.step("tap infoLayout");
        phone.settle();
        assertTrue(phone.top() instanceof MyDetailActivity);
    }

    @Test
    public void changesThePasswordAfterAWrongOldOne() throws Exception {
        openProfile("13800000041", "secret123");
        phone.step("tap changePasswordLayout");
        phone.settle();
        ChangPasswordActivity screen = (ChangPasswordActivity) phone.top();
        phone.step("type passwordEditText wrong99");
        phone.step("type newPasswordEditText newpass1");
        phone.step("type confirmPasswordEditText newpass1");
        phone.step("tap okButton");
        phone.settle();
        assertEquals("原密码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        phone.step("type passwordEditText secret123");
        phone.step("tap okButton");
        phone.settle();
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(stub.server.dump().contains("\"password\":\"" + AppUserManager.entryPassword("newpass1") + "\""));
    }

    @Test
    public void changesThePhoneNumberAfterAWrongCode() throws Exception {
        openProfile("13800000042", "secret123");
        phone.step("scroll phoneLayout");
        phone.step("tap phoneLayout");
        phone.settle();
        ChangePhoneActivity screen = (ChangePhoneActivity) phone.top();
        assertTrue(phone.texts().contains("13800000042"));
        phone.step("type codeEditText " + stub.server.captcha(Accounts.session()));
        phone.step("tap authCodeButton");
        phone.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        phone.step("type authCodeEditText 000000".equals(stub.server.smsCode("13800000042")) ? "type authCodeEditText 111111" : "type authCodeEditText 000000");
        phone.step("tap checkButton");
        phone.settle();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        phone.step("type authCodeEditText " + stub.server.smsCode("13800000042"));
        phone.step("tap checkButton");
        phone.settle();

        assertTrue(phone.texts().contains("确定更换"));
        phone.step("type phoneEditText 13800000043");
        phone.step("type codeEditText " + stub.server.captcha(Accounts.session()));
        phone.step("tap authCodeButton");
        phone.settle();
        phone.step("type authCodeEditText " + stub.server.smsCode("13800000043"));
        phone.step("tap checkButton");
        phone.settle();
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("13800000043", stub.server.userOf(Accounts.session()));
    }

    @Test
    public void resetsAForgottenPasswordAfterAnUnknownPhone() throws Exception {
        Accounts.register(stub, "13800000044", "secret123");
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
        phone.step("tap forgetPassTextView");
        phone.settle();
        FindPasswordActivity screen = (FindPasswordActivity) phone.top();
        phone.step("type phoneEditText 13800000045");
        phone.step("type codeEditText " + stub.server.captcha(Accounts.session()));
        phone.step("scroll authCodeButton");
        phone.step("tap authCodeButton");
        phone.settle();
        assertEquals("手机号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stub.server.smsCode("13800000045"));

        phone.step("type phoneEditText 13800000044");
        phone.step("type codeEditText " + stub.server.captcha(Accounts.session()));
        phone.step("scroll authCodeButton");
        phone.step("tap authCodeButton");
        phone.settle();
        phone.step("type authCodeEditText " + stub.server.smsCode("13800000044"));
        phone.step("scroll checkButton");
        phone.step("tap checkButton");
        phone.settle();
        phone.step("type newPassEditText newpass2");
        phone.step("scroll newPassButton");
        phone.step("tap newPassButton");
        phone.settle();
        assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        Accounts.login(phone, "13800000044", "newpass2");
        assertEquals("13800000044", stub.server.userOf(Accounts.session()));
    }
}

package com.welvevio.sszlib.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: log in with phone and password (account check, /user/login, the kept session, codes 410/411/412). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    @Test
    public void logsInAndKeepsTheSessionAfterAShortPasswordIsRefused() throws Exception {
        Accounts.register(stub, "13800000011", "secret123");
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
        LoginActivity login = (LoginActivity) phone.top();
        phone.step("type nameEditText 13800000011");
        // with no password the button is disabled: a finger's tap lands on nothing, and the step says so
        try {
            phone.step("tap loginButton");
            throw new AssertionError("tapped a disabled button");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("disabled"));
        }
        phone.step("type passwordEditText 12345");
        // the password is drawn masked
        assertTrue(((android.widget.TextView) phone.find("passwordEditText")).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        phone.step("tap loginButton");
        phone.settle();
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stub.server.userOf(Accounts.session()));

        phone.step("type passwordEditText secret123");
        phone.step("tap loginButton");
        phone.settle();

        assertTrue(login.isFinishing());
        assertTrue(AppUserManager.isLogin());
        assertEquals("13800000011", stub.server.userOf(Accounts.session()));
        assertEquals("13800000011", SharedPreferencesData.getInstance().getString("USER_NAME", ""));

        // the next visit offers the kept account
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
        assertTrue(phone.texts().contains("13800000011"));

        // another user clears the kept password and logs in with their own
        Accounts.register(stub, "13800000015", "other4567");
        phone.step("tap clearPasswordImageView");
        Accounts.loginOnScreen(phone, "13800000015", "other4567");
        assertEquals("13800000015", stub.server.userOf(Accounts.session()));
    }

    @Test
    public void threeWrongPasswordsOfferToFindThePassword() throws Exception {
        Accounts.register(stub, "13800000012", "secret123");
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
        phone.step("type nameEditText 13800000012");
        for (int i = 0; i < 2; i++) {
            phone.step("type passwordEditText wrong" + i + "pw");
            phone.step("tap loginButton");
            phone.settle();
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        }
        phone.step("type passwordEditText wrong2pw");
        phone.step("tap loginButton");
        phone.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog.getWindow().getDecorView(), "找回密码").performClick();
        phone.settle();
        assertTrue(phone.top() instanceof FindPasswordActivity);
        assertEquals(null, stub.server.userOf(Accounts.session()));
    }

    @Test
    public void aFrozenAccountAndAPhoneWithoutAPasswordAreRefused() throws Exception {
        Accounts.register(stub, "13800000013", "secret123");
        stub.server.freeze("13800000013");
        Accounts.login(phone, "13800000013", "secret123");
        assertEquals("该账号已被冻结，请联系客服", ShadowToast.getTextOfLatestToast());

        // a phone bound by a third-party login has no password to log in with
        Accounts.post(stub, "/base/authcode/6/13800000014", null);
        Accounts.post(stub, "/user/otherLogin", "{\"otherType\":1,\"uid\":\"qq-14\",\"userName\":\"13800000014\",\"authcode\":\""
                + stub.server.smsCode("13800000014") + "\"}");
        Accounts.login(phone, "13800000014", "secret123");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stub.server.userOf(Accounts.session()));
        assertFalse(AppUserManager.isLogin());
    }

    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}

package com.welvevio.sszlib.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.welvevio.libs.widget.dialog.BaseDialog;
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

/**
 * Job: register from the login screen's "create account?" dialog: picture captcha, SMS code with
 * its countdown, /user/register, then the first-login path to the profile with its popup.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    @Test
    public void registersANewPhoneFromTheLoginScreen() throws Exception {
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
        phone.step("type nameEditText 13800000031");
        phone.step("type passwordEditText secret123");
        phone.step("tap loginButton");
        phone.settle();
        assertTrue(phone.texts().contains("创建账号"));
        phone.step("tap 确定");
        phone.settle();
        assertTrue(phone.top() instanceof RegisterActivity);
        ImageView captchaImage = (ImageView) phone.find("identifyingcode_image");
        assertTrue(captchaImage.getDrawable() instanceof BitmapDrawable);

        String first = stub.server.captcha(Accounts.session());
        phone.step("type codeEditText " + (first.equals("AAAA") ? "BBBB" : "AAAA"));
        phone.step("tap btnReAuthCodeButton");
        phone.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotEquals(first, stub.server.captcha(Accounts.session()));
        assertEquals(null, stub.server.smsCode("13800000031"));

        phone.step("type codeEditText " + stub.server.captcha(Accounts.session()));
        phone.step("tap btnReAuthCodeButton");
        phone.settle();
        assertTrue(phone.texts().toString().matches(".*\\b1[0-2]\\d秒后重新获取.*")); // the countdown runs on as the phone settles
        phone.step("type authCodeEditText " + stub.server.smsCode("13800000031"));
        phone.step("tap registerButton");
        phone.settle();

        assertTrue(phone.top() instanceof MyDetailActivity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13800000031", stub.server.userOf(Accounts.session()));
        assertTrue(stub.server.dump().contains("\"password\":\"" + AppUserManager.entryPassword("secret123") + "\""));
    }
}

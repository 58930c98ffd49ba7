package com.welvevio.sszlib.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.income.activity.BindAcountActivity;
import com.welvevio.sszlib.income.activity.ShowAccountActivity;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.my.activity.MyDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding the Alipay payout account from the profile (captcha, voice code, /income/bind), then showing it. */
@RunWith(RobolectricTestRunner.class)
public class BindAlipayTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void bindsTheAccountAndShowsIt() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000040", "secret40");
        run(phone, "tap infoLayout", "tap myAccountLayout");
        assertEquals(BindAcountActivity.class, phone.top().getClass());

        String session = SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "").replace("SSZID=", "");
        run(phone, "type alipayNameEditText 张三", "type alipayAccountEditText zhangsan@pay.example",
                "type reAlipayAccountEditText zhangsan@pay.example",
                "type codeEditText " + stub.server.captcha(session), "tap authCodeButton");
        String voice = stub.server.smsCode("13800000040");
        assertTrue(voice != null);

        run(phone, "type checkcodeEditText " + String.format("%04d", (Integer.parseInt(voice) + 1) % 10000), "tap enterBtn");
        assertEquals(BindAcountActivity.class, phone.top().getClass());
        assertTrue(stub.server.dump().contains("\"alipayAccount\":\"\""));

        run(phone, "type checkcodeEditText " + voice, "tap enterBtn");
        assertEquals(MyDetailActivity.class, phone.top().getClass());
        String state = stub.server.dump();
        assertTrue(state, state.contains("\"realName\":\"张三\"") && state.contains("\"alipayAccount\":\"zhangsan@pay.example\""));

        run(phone, "tap myAccountLayout");
        assertEquals(ShowAccountActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("zhangsan@pay.example"));
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}

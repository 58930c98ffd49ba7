package com.welvevio.sszlib.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.income.activity.BindAcountActivity;
import com.welvevio.sszlib.income.activity.IncomeHistoryActivity;
import com.welvevio.sszlib.income.activity.IncomeHistoryActivityOld;
import com.welvevio.sszlib.my.activity.BenefitActivity;
import com.welvevio.sszlib.my.activity.EarnMoneyActivity;
import com.welvevio.sszlib.my.activity.EarnMoneyActivityOld;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.message.Redirects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job 51: the native income screens, opened by server push messages: the login screen first, then
 * the balance the server computed from five invite bonuses and an audited task, the income records
 * and the income and expenditure list it serves, the task's coins among the coins earned and the
 * income (not the paid out) of the coin history; then, with
 * an Alipay account bound, a withdrawal of the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeRedirectTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void pushOpensIncomeScreensWithTheServersRecords() throws Exception {
        long registered = System.currentTimeMillis();
        String sszId = Accounts.register(stub, "13800000001", "secret1").get("sszId").getAsString();
        Redirects.doTask(stub, sszId, 106, "[{\"formId\":1,\"content\":\"早餐\"}]");
        for (int i = 2; i <= 6; i++) {
            Accounts.register(stub, "1380000000" + i, "secret1", "13800000001");
        }
        Phone phone = new Phone();
        Accounts.passGuide(phone);
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.my.activity.BenefitActivity", true));
        assertEquals(LoginActivity.class, phone.top().getClass());
        Accounts.loginOnScreen(phone, "13800000001", "secret1");
        Accounts.closePopup(phone);
        phone.show("benefit");
        assertEquals(BenefitActivity.class, phone.top().getClass());
        assertTrue(phone.texts().contains("11.00元"));

        phone.step("tap requestWithdrawalButton");
        phone.settle();
        assertEquals(BindAcountActivity.class, phone.top().getClass());
        phone.step("back");
        phone.settle();
        phone.step("scroll incomeHistoryButton");
        phone.step("tap incomeHistoryButton");
        phone.settle();
        phone.show("income records");
        assertEquals(IncomeHistoryActivityOld.class, phone.top().getClass());
        assertTrue(phone.texts().contains("邀请奖励"));
        assertTrue(phone.texts().contains("+2.00元"));
        phone.step("back");
        phone.settle();
        phone.step("scroll incomeAExpenditureButton");
        phone.step("tap incomeAExpenditureButton");
        phone.settle();
        phone.show("income and expenditure");
        assertEquals(IncomeHistoryActivity.class, phone.top().getClass());
        assertTrue(phone.texts().contains("邀请好友"));
        // the newest row, an invite's income, is drawn as 收
        assertEquals(R.drawable.icon_wd_shou, Shadows.shadowOf(((ImageView) phone.find("ivStatusIcon")).getDrawable()).getCreatedFromResId());

        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.my.activity.EarnMoneyActivity", true));
        phone.show("coins");
        assertEquals(EarnMoneyActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("+20.00"));
        // the old screen: nothing paid out, the task's coins among the income
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.my.activity.EarnMoneyActivityOld", true, "position", "int", "1"));
        phone.show("coin history");
        assertEquals(EarnMoneyActivityOld.class, phone.top().getClass());
        assertFalse(phone.texts().toString(), phone.texts().contains("+20.00"));
        phone.step("tap btnTabLeft");
        phone.settle();
        assertTrue(phone.texts().contains("+20.00"));
        assertTrue(phone.texts().contains("任务奖励"));

        // the server sends the phone its next code a minute after the register code
        Thread.sleep(Math.max(0, registered + 61000 - System.currentTimeMillis()));
        Redirects.bindAlipay(stub, sszId, "13800000001", "张三", "13800000001");
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.my.activity.BenefitActivity", true));
        phone.step("tap requestWithdrawalButton");
        phone.settle();
        phone.show("confirm");
        phone.step("tap 确定");
        phone.settle();
        phone.show("withdrawn");
        assertEquals(IncomeHistoryActivityOld.class, phone.top().getClass());
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        assertEquals(11.0, state.getAsJsonArray("withdraws").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        assertTrue(phone.texts().contains("11.00元"));
    }
}

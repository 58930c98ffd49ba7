package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.my.activity.AboutPlatform;
import com.welvevio.sszlib.my.activity.CollectActivity;
import com.welvevio.sszlib.my.activity.MyGiftActivity;
import com.welvevio.sszlib.my.activity.SystemSetActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab: the logged-in user's info and achievements from GraphQL, and where its entries lead. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void showsTheUserAndOpensItsEntries() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000031", "secret31");

        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("用户1001"));
        assertTrue(texts.toString(), texts.contains("当前等级1"));
        assertTrue(texts.toString(), texts.contains("初出茅庐"));
        assertTrue(texts.toString(), texts.contains("第一桶金"));
        assertTrue(texts.toString(), texts.contains("成长之星"));

        assertEquals(CollectActivity.class, open(phone, "scroll 我的收藏", "tap 我的收藏"));
        assertEquals(AboutPlatform.class, open(phone, "scroll 关于平台", "tap 关于平台"));
        assertEquals(SystemSetActivity.class, open(phone, "scroll ivSystemSet", "tap ivSystemSet"));
        assertEquals(MyGiftActivity.class, open(phone, "scroll llGiftLayout", "tap llGiftLayout"));
    }

    private static Class<?> open(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
        Class<?> shown = phone.top().getClass();
        phone.step("back");
        phone.settle();
        return shown;
    }
}

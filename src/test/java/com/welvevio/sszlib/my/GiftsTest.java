package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.my.activity.MyGiftDetailActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My gifts, a gift's detail, and the delivery addresses: add, edit, set default, delete, choose one. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void managesAddressesAndChoosesOneForAGift() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000038", "secret38");
        run(phone, "scroll llGiftLayout", "tap llGiftLayout");
        // the list came: no spinner left over it
        PopupWindow spinner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(spinner == null || !spinner.isShowing());
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("新人礼包"));
        assertTrue(texts.toString(), texts.contains("10元话费券"));
        // the voucher needs no address: it waits for none and its detail offers no update
        assertTrue(texts.toString(), texts.contains("待发货"));
        run(phone, "tap 10元话费券");
        assertFalse(phone.texts().toString(), phone.texts().contains("更新地址"));
        run(phone, "back");

        run(phone, "tap 地址管理");
        assertTrue(phone.texts().toString(), phone.texts().contains("暂无地址"));
        add(phone, "张三", "13912345678", "福华路88号");
        add(phone, "李四", "13912345679", "深南大道1号");
        assertTrue(phone.texts().contains("四川成都深南大道1号"));

        run(phone, "scroll 设为默认地址 2");
        Phone.tap(nth(phone, "设为默认地址", 1));
        phone.settle();
        run(phone, "tap 更新", "type etDetailAddress 福华路99号", "tap btnOk");
        assertTrue(phone.texts().toString(), phone.texts().contains("四川成都福华路99号"));
        String state = stub.server.dump();
        assertTrue(state, state.contains("\"linkman\":\"李四\"") && state.contains("\"address\":\"福华路99号\""));
        assertTrue(state, Pattern.compile("\"defaultFlag\":true,\"linkman\":\"李四\"").matcher(state).find());

        run(phone, "tap 删除", "tap 确定");
        assertFalse(phone.texts().contains("张三"));
        state = stub.server.dump();
        assertFalse(state, state.contains("\"linkman\":\"张三\""));

        run(phone, "back", "tap 新人礼包");
        assertEquals(MyGiftDetailActivity.class, phone.top().getClass());
        run(phone, "scroll btnUpdateAddress", "tap btnUpdateAddress", "tap 设置收货地址");
        assertEquals(MyGiftDetailActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("李四"));
        state = stub.server.dump();
        Matcher udid = Pattern.compile("\"udid\":(\\d+),\"userId\":\\d+,\"defaultFlag\":true,\"linkman\":\"李四\"").matcher(state);
        assertTrue(state, udid.find());
        assertTrue(state, state.contains("\"prizeName\":\"新人礼包\",\"prizeSource\":\"注册奖励\",\"status\"")
                && Pattern.compile("\"prizeName\":\"新人礼包\"[^}]*\"udid\":" + udid.group(1)).matcher(state).find());
    }

    private static void add(Phone phone, String name, String tel, String address) throws Exception {
        run(phone, "tap btnAddAddress", "type etReceiver " + name, "type etTelephone " + tel,
                "tap rlArea", "tap 确定", "type etDetailAddress " + address, "tap btnOk");
    }

    private static View nth(Phone phone, String text, int n) {
        List<View> found = new ArrayList<View>();
        collect(phone.top().getWindow().getDecorView(), text, found);
        return found.get(n);
    }

    private static void collect(View v, String text, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}

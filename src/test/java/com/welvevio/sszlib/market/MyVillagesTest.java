package com.welvevio.sszlib.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.my.activity.MyVillageActivity;
import com.welvevio.sszlib.utils.message.Redirects;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 49: my villages (lord, joined, followed), opened by a server redirect that needs a login;
 * giving up a village's lord, refused (206) while a task of it waits for its audit.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVillagesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void listsTheUsersVillagesAndGivesUpALord() throws Exception {
        String sszId = Accounts.register(stub, "13800000049", "123456").get("sszId").getAsString();
        Accounts.call("POST", "/village/vie-lord/201", null, sszId);
        Accounts.call("POST", "/village/vie-lord/204", null, sszId);
        Accounts.call("POST", "/task/villagetask-commit", "{\"taskId\":3010}", sszId);
        Accounts.call("POST", "/village/join/202", null, sszId);
        Accounts.call("POST", "/favorite/add/1/203", null, sszId);
        Phone phone = new Phone();
        Accounts.passGuide(phone);
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.my.activity.MyVillageActivity", true));
        Accounts.loginOnScreen(phone, "13800000049", "123456");
        Accounts.closePopup(phone);
        assertEquals(MyVillageActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("福华花园", "东门新村")));
        assertFalse(phone.texts().contains("莲花北村"));
        phone.step("tap joinedLayout");
        phone.settle();
        assertTrue(phone.texts().containsAll(Arrays.asList("福华花园", "东门新村", "莲花北村")));
        phone.step("tap attentLayout");
        phone.settle();
        assertTrue(phone.texts().contains("科技园公寓"));
        assertFalse(phone.texts().contains("福华花园"));
        phone.step("tap lorderLayout");
        phone.settle();

        // the basic task of 204 waits for its audit: the lord stays
        giveUpRow(phone, 1);
        assertEquals("任务正在审核中", ShadowToast.getTextOfLatestToast());
        assertTrue(lordOf(204) > 0);
        // 201's basic task is only in progress: it is given up with the lord
        giveUpRow(phone, 0);
        assertEquals("村长资格已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.texts().contains("福华花园"));
        assertTrue(phone.texts().contains("东门新村"));
        assertEquals(-1, lordOf(201));
        assertFalse(village(201).getAsJsonArray("tasks").get(0).getAsJsonObject().has("ownerId"));
    }

    private static void giveUpRow(Phone phone, int row) throws Exception {
        View button = ((ListView) phone.find("task_lorder_village_listview")).getChildAt(row + 1)
                .findViewById(R.id.task_village_giveuplorder_button);
        Phone.tap(button);
        phone.settle();
        phone.step("tap 确定");
        phone.settle();
    }

    private JsonObject village(int villageId) {
        return JsonParser.parseString(stub.server.dump()).getAsJsonObject().getAsJsonObject("villages")
                .getAsJsonObject(String.valueOf(villageId));
    }

    private int lordOf(int villageId) {
        JsonObject v = village(villageId);
        return v.has("lordId") ? v.get("lordId").getAsInt() : -1;
    }
}

package com.welvevio.sszlib.market;

import android.content.Intent;
import android.widget.ListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.market.activity.CommentActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.TaskTestSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 25: a village's members, opened from its home's lord area, and joining it there. */
@RunWith(RobolectricTestRunner.class)
public class VillageMembersTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000025";

    @Test
    public void joinFromTheMembersPage() throws Exception {
        int userId = Accounts.register(stub, PHONE, "123456").get("userId").getAsInt();
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        TaskTestSupport.openVillage(phone, 201);

        phone.tap(phone.find("noLordLayout"));
        phone.settle();
        assertEquals(CommentActivity.class, phone.top().getClass());
        // no members yet, so the page offers the join
        assertTrue(phone.texts().toString(), phone.texts().contains("未加入"));

        phone.step("tap joinVillageLayout");
        phone.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // the page reloads: the user is a member and the join is gone
        ListView list = (ListView) phone.find("mRefreshListView");
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(phone.texts().toString(), phone.texts().contains("成员1"));
        assertTrue(phone.texts().toString(), !phone.texts().contains("未加入"));
        assertNull(phone.find("joinVillageLayout"));
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        JsonElement members = state.getAsJsonObject("villages").getAsJsonObject("201").get("members");
        assertEquals(userId, members.getAsJsonArray().get(0).getAsJsonObject().get("userId").getAsInt());
    }
}

package com.welvevio.sszlib.market;

import android.content.Intent;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.market.activity.BaseTaskMainActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.TaskTestSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 22: a village's home: details, follow and unfollow, and a claim over the limit (301). */
@RunWith(RobolectricTestRunner.class)
public class VillageHomeTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000022";

    @Test
    public void detailsFollowAndClaimOverTheLimit() throws Exception {
        String mine = Accounts.register(stub, PHONE, "123456").get("sszId").getAsString();
        for (String task : new String[]{"3005/202", "3006/202", "3008/203"}) {
            Accounts.call("GET", "/task/taketask/" + task, null, mine);
        }
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");

        TaskTestSupport.openVillage(phone, 201);
        assertTrue(phone.texts().toString(), phone.texts().contains("福华花园"));

        phone.step("tap favoriteImagebutton");
        phone.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favorites(201));
        phone.step("tap favoriteImagebutton");
        phone.settle();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favorites(201));

        // holding three village tasks already, a fourth is refused (301)
        ListView list = (ListView) phone.find("task_listview");
        list.setSelection(list.getHeaderViewsCount() + 1);
        phone.settle();
        phone.step("tap 领取任务");
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("任务已过期"));
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        for (JsonElement e : state.getAsJsonArray("villageTaskTakes")) {
            assertTrue(e.getAsJsonObject().get("taskId").getAsInt() != 3002);
        }
    }

    private static JsonObject village(JsonObject state, int id) {
        JsonElement villages = state.get("villages");
        return villages.isJsonObject() ? villages.getAsJsonObject().getAsJsonObject(String.valueOf(id)) : null;
    }

    private int favorites(int villageId) throws Exception {
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        int n = 0;
        for (java.util.Map.Entry<String, JsonElement> e : state.getAsJsonObject("favorites").entrySet()) {
            JsonObject f = e.getValue().getAsJsonObject();
            if (f.get("bizType").getAsInt() == 1 && f.get("bizId").getAsInt() == villageId) n++;
        }
        return n;
    }
}

package com.welvevio.sszlib.market;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: a village's home: details, follow and unfollow, claiming a task, becoming lord, and their refusals. */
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
        assertTrue(phone.texts().toString(), phone.texts().contains("领取的任务已达上限"));
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        for (JsonElement e : state.getAsJsonArray("villageTaskTakes")) {
            assertTrue(e.getAsJsonObject().get("taskId").getAsInt() != 3002);
        }
    }

    @Test
    public void claimATaskThenBecomeLord() throws Exception {
        int me = Accounts.register(stub, PHONE, "123456").get("userId").getAsInt();
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        TaskTestSupport.openVillage(phone, 201);
        ListView list = (ListView) phone.find("task_listview");
        list.setSelection(list.getHeaderViewsCount() + 1);
        phone.settle();
        phone.step("tap 领取任务");
        phone.settle();
        assertEquals("领取成功", toast());
        // the row is now the user's, with the server's 24 hours counting down
        assertTrue(phone.texts().toString(), phone.texts().contains("开始任务"));
        String before = phone.texts().toString();
        Thread.sleep(2500);
        phone.settle();
        assertTrue(before, !before.equals(phone.texts().toString()));
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        JsonObject take = state.getAsJsonArray("villageTaskTakes").get(0).getAsJsonObject();
        assertEquals(3002, take.get("taskId").getAsInt());
        assertEquals(me, take.get("userId").getAsInt());

        // the bottom button says what it does
        phone.step("tap 申请");
        phone.settle();
        assertEquals("成为村长成功", toast());
        state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        assertEquals(me, village(state, 201).get("lordId").getAsInt());
        // the lord is asked to do the village's basic task, now held with its countdown
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getContentView()).contains("请先完成小区任务"));
        assertEquals(2, state.getAsJsonArray("villageTaskTakes").size());
    }

    @Test
    public void refusedClaimsAndLordshipsSayWhy() throws Exception {
        String a = Accounts.register(stub, PHONE, "123456").get("sszId").getAsString();
        String b = Accounts.register(stub, "13800000122", "123456").get("sszId").getAsString();
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        TaskTestSupport.openVillage(phone, 201);
        ListView list = (ListView) phone.find("task_listview");
        list.setSelection(list.getHeaderViewsCount() + 1);
        phone.settle();
        // 300: taken by another meanwhile; 302: taken by the user before
        Accounts.call("GET", "/task/taketask/3002/201", null, b);
        phone.step("tap 领取任务");
        phone.settle();
        assertEquals("慢了一步，任务已被领取", toast());
        Accounts.call("GET", "/task/taketask/3003/201", null, a);
        phone.step("wait 1000");
        list.setSelection(list.getHeaderViewsCount() + 2);
        phone.settle();
        phone.step("tap 领取任务");
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("24小时内已领取过该任务"));
        phone.step("back");

        // 201: the user became lord meanwhile
        reopen(phone, 203);
        Accounts.call("POST", "/village/vie-lord/203", null, a);
        lordRefused(phone, "您已是村长，任务限时24小时");
        // 202: another became lord first
        reopen(phone, 202);
        Accounts.call("POST", "/village/vie-lord/202", null, b);
        phone.step("tap join_village");
        phone.settle();
        assertEquals("慢了一步，已有村长", toast());
        assertTrue(phone.find("bottomLayout") == null);
        // 205: member of three villages; 209: holding three village tasks
        Accounts.call("POST", "/village/join/201", null, a);
        Accounts.call("POST", "/village/join/202", null, a);
        reopen(phone, 204);
        lordRefused(phone, "加入的小区已达上限");
        Accounts.call("GET", "/task/taketask/3011/204", null, a);
        reopen(phone, 204);
        lordRefused(phone, "领取的小区任务已达上限");
        assertTrue(!village(JsonParser.parseString(stub.server.dump()).getAsJsonObject(), 204).has("lordId"));
    }

    /** Leaves the village's home (it is single-task) and opens another's. */
    private static void reopen(Phone phone, int villageId) throws Exception {
        phone.step("back");
        phone.settle();
        TaskTestSupport.openVillage(phone, villageId);
    }

    /** Taps "become lord": a dialog tells why not, and the button is gone. */
    private static void lordRefused(Phone phone, String why) throws Exception {
        phone.step("tap join_village");
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains(why));
        phone.step("back");
        phone.settle();
        assertTrue(phone.find("bottomLayout") == null);
    }

    /** The text of the latest toast (a picture toast holds it in its view). */
    private static String toast() {
        List<String> texts = texts(ShadowToast.getLatestToast().getView());
        return texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : texts.get(0);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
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

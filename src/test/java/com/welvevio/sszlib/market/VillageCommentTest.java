package com.welvevio.sszlib.market;

import android.content.Intent;
import android.widget.RatingBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.market.activity.CommentActivity;
import com.welvevio.sszlib.market.activity.IWantCommentActivity;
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

/** Job 23: a village's comments from its home, and writing one (four ratings, at least 15 characters). */
@RunWith(RobolectricTestRunner.class)
public class VillageCommentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000023";

    @Test
    public void readThenWriteAComment() throws Exception {
        Accounts.register(stub, PHONE, "123456");
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        TaskTestSupport.openVillage(phone, 201);
        phone.tap(phone.find("enterCommentLayout"));
        phone.settle();
        assertEquals(CommentActivity.class, phone.top().getClass());
        int before = comments(201).size();

        // the page's "write" button (the tab strip uses the same id)
        Phone.tap(phone.top().findViewById(R.id.contentLayout).findViewById(R.id.commentLayout));
        phone.settle();
        assertEquals(IWantCommentActivity.class, phone.top().getClass());
        for (String bar : new String[]{"environ_ratingbar", "health_ratingbar", "property_ratingbar", "security_ratingbar"}) {
            ((RatingBar) phone.find(bar)).setRating(4);
        }
        phone.step("type commment_edittext 环境不错");
        phone.tap(phone.find("publicCommentLayout"));
        phone.settle();
        assertEquals("评论字数不符合要求", ShadowToast.getTextOfLatestToast());
        assertEquals(before, comments(201).size());

        phone.step("type commment_edittext 小区环境很好，绿化不错，物业服务也很及时。");
        phone.tap(phone.find("publicCommentLayout"));
        phone.settle();
        assertEquals(before + 1, comments(201).size());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CommentActivity.class, phone.top().getClass());
        // a second one at once is too frequent
        Phone.tap(phone.top().findViewById(R.id.contentLayout).findViewById(R.id.commentLayout));
        phone.settle();
        assertEquals(CommentActivity.class, phone.top().getClass());
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    private JsonArray comments(int villageId) {
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        return state.getAsJsonObject("villages").getAsJsonObject(String.valueOf(villageId)).getAsJsonArray("comments");
    }
}

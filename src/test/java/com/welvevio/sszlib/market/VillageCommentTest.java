package com.welvevio.sszlib.market;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.MediaScanner;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.market.activity.CommentActivity;
import com.welvevio.sszlib.market.activity.IWantCommentActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.TaskTestSupport;
import com.welvevio.vega.model.village.Comment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 23: a village's comments from its home, page by page, and writing one (four ratings, at least 15 characters, a photo). */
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

        // the page's "write" button
        phone.step("tap 写评论");
        phone.settle();
        assertEquals(IWantCommentActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("发表评论"));
        for (String bar : new String[]{"environ_ratingbar", "health_ratingbar", "property_ratingbar", "security_ratingbar"}) {
            phone.step("tap " + bar); // the user touches the bar
        }
        phone.step("type commment_edittext 环境不错");
        phone.tap(phone.find("publicCommentLayout"));
        phone.settle();
        assertEquals("评论字数不符合要求", ShadowToast.getTextOfLatestToast());
        assertEquals(before, comments(201).size());

        // with a photo: the comment is saved, then its photo goes to storage
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        phone.step("tap uploadImageView");
        MediaScanner.shoot(phone);
        phone.step("type commment_edittext 小区环境很好，绿化不错，物业服务也很及时。");
        phone.tap(phone.find("publicCommentLayout"));
        phone.settle();
        assertEquals(before + 1, comments(201).size());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CommentActivity.class, phone.top().getClass());
        JsonObject mine = Accounts.result(Accounts.call("GET", "/village/comment/201/1", null, null))
                .getAsJsonArray("details").get(0).getAsJsonObject();
        String url = mine.getAsJsonArray("photoInfos").get(0).getAsJsonObject().get("url").getAsString();
        assertNotNull(url, stub.server.object("ssz-dev", url.substring("/ssz-dev/".length())));
        // a second one at once is too frequent
        phone.step("tap 写评论");
        phone.settle();
        assertEquals(CommentActivity.class, phone.top().getClass());
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsComeInPagesOfTen() throws Exception {
        // ten neighbours comment through the API, on top of the seed's one
        for (int i = 0; i < 10; i++) {
            String phone = "1390000001" + i;
            String ssz = Accounts.register(stub, phone, "123456").get("sszId").getAsString();
            String id = JsonParser.parseString(Accounts.call("GET", "/village/comment-too-frequency", null, ssz))
                    .getAsJsonObject().get("result").getAsString();
            Accounts.call("POST", "/village/commitcomment", "{\"villageId\":201,\"environScore\":4,\"healthScore\":4,"
                    + "\"propertyScore\":4,\"securityScore\":4,\"comment\":\"第" + i + "位邻居：小区安静，物业负责。\",\"commentId\":" + id + "}", ssz);
        }
        Accounts.register(stub, PHONE, "123456");
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, PHONE, "123456");
        TaskTestSupport.openVillage(phone, 201);
        phone.tap(phone.find("enterCommentLayout"));
        phone.settle();
        ListView list = (ListView) phone.find("commentListView");
        assertEquals(10, rows(list));
        assertTrue(phone.texts().toString(), phone.texts().contains("第9位邻居：小区安静，物业负责。"));

        // scrolled to the end, page 2 brings the oldest
        list.setSelection(list.getCount() - 1);
        phone.settle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        phone.settle();
        assertEquals(11, rows(list));
        assertTrue(phone.texts().toString(), phone.texts().contains("环境不错，物业响应快。"));

        // a comment posted now tops a fresh first page, without repeated rows
        phone.step("tap 写评论");
        phone.settle();
        for (String bar : new String[]{"environ_ratingbar", "health_ratingbar", "property_ratingbar", "security_ratingbar"}) {
            phone.step("tap " + bar);
        }
        phone.step("type commment_edittext 新邻居：停车方便，绿化很好，物业负责。");
        phone.tap(phone.find("publicCommentLayout"));
        phone.settle();
        assertEquals(10, rows(list));
        assertEquals("新邻居：停车方便，绿化很好，物业负责。", ((Comment.Info) list.getAdapter().getItem(list.getHeaderViewsCount())).getContent());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private JsonArray comments(int villageId) {
        JsonObject state = JsonParser.parseString(stub.server.dump()).getAsJsonObject();
        return state.getAsJsonObject("villages").getAsJsonObject(String.valueOf(villageId)).getAsJsonArray("comments");
    }
}

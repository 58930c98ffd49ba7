package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvevio.libs.utils.DateUtils;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My favourites: the online and the offline tasks tab, opening a task, clearing the offline ones. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void listsOpensAndClearsFavourites() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000037", "secret37");
        // a followed village, a favourite task still online and one gone offline, as the village and task screens add them
        Accounts.api("GET", "/favorite/add/1/201", null, Accounts.session());
        Accounts.api("GET", "/favorite/add/3/102", null, Accounts.session());
        Accounts.api("GET", "/favorite/add/3/120", null, Accounts.session());

        // the online tab: the online task with the time it goes offline, no village
        run(phone, "scroll 我的收藏", "tap 我的收藏");
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("商场价签核查"));
        assertTrue(texts.toString(), texts.contains("5.0元"));
        assertTrue(texts.toString(), texts.contains(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", 1830297599000L)));
        assertFalse(texts.toString(), texts.contains("福华花园"));
        assertFalse(texts.toString(), texts.contains("已下线的旧任务"));

        run(phone, "tap 任务详情");
        assertEquals(DynamicTaskWebviewDetailActivity.class, phone.top().getClass());
        assertEquals(102, phone.top().getIntent().getIntExtra("templateId", 0));
        // the detail's first-visit mask takes the back key until it is tapped away
        Accounts.tapMasksAway(phone);
        run(phone, "back");

        run(phone, "tap 离线");
        texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("已下线的旧任务"));
        assertTrue(texts.toString(), texts.contains("已下线"));
        assertFalse(texts.toString(), texts.contains("商场价签核查"));

        run(phone, "tap 清除", "tap 确定");
        assertTrue(phone.find("noContentLayout").isShown());
        assertFalse(phone.texts().toString(), phone.texts().contains("已下线的旧任务"));
        String state = stub.server.dump();
        // the clear empties the offline tab only
        assertFalse(state, state.contains("\"bizType\":3,\"bizId\":120"));
        assertTrue(state, state.contains("\"bizType\":3,\"bizId\":102"));
        assertTrue(state, state.contains("\"bizType\":1,\"bizId\":201"));
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}

package com.welvevio.sszlib.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.message.activity.MessageDetailActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.message.MessageInfo;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: messages on Home's message tab: log in when asked, notices page by page, open one (read on
 * the server), service reminders, clear them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    private RefreshListView list() {
        android.view.View content = phone.find("message_contentLayout");
        return (RefreshListView) content.findViewById(content.getResources().getIdentifier("mListView", "id", content.getContext().getPackageName()));
    }

    private static Adapter rows(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void readsNoticesAndClearsReminders() throws Exception {
        Accounts.register(stub, "13800000061", "secret123");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtra("switchTab", true);
        home.putExtra("position", 3);
        phone.open(home);
        phone.settle();
        Accounts.closePopup(phone);
        assertTrue(phone.top() instanceof LoginActivity);
        Accounts.loginOnScreen(phone, "13800000061", "secret123");
        // logged in, the tab shows the messages and the unread notices
        phone.open(home);
        phone.settle();
        Accounts.closePopup(phone);
        assertTrue(phone.top() instanceof HomeActivity);
        // Home is singleTask: the open reaches the running Home, which fetches the counts again;
        // its message tab shows them when it is shown again, so go to another tab and back
        Accounts.tapMasksAway(phone);
        phone.step("tap 排行");
        phone.settle();
        Accounts.tapMasksAway(phone);
        phone.step("tap 消息");
        phone.settle();
        assertTrue(phone.texts().contains("12"));

        phone.step("tap btnTabRight");
        phone.settle();
        RefreshListView notices = list();
        assertEquals(10, rows(notices).getCount());
        phone.step("scroll mListView");
        phone.settle();
        assertEquals(12, rows(notices).getCount());

        // the row opens the notice, which is then read on the server
        MessageInfo first = (MessageInfo) rows(notices).getItem(0);
        assertFalse(first.isRead());
        phone.step("scroll " + first.getTitle());
        phone.settle();
        phone.step("tap " + first.getTitle());
        phone.settle();
        assertTrue(phone.top() instanceof MessageDetailActivity);
        assertTrue(phone.texts().contains(first.getTitle()));
        JSONObject read = new JSONObject(Accounts.call("GET", "/message/list/1", null, Accounts.session())).getJSONArray("result").getJSONObject(0);
        assertEquals(first.getMsgId(), read.getInt("msgId"));
        assertTrue(read.getBoolean("read"));
        phone.step("back");
        phone.settle();

        phone.step("tap btnTabLeft");
        phone.settle();
        assertTrue(rows(list()).getCount() > 0);
        // a reminder's row shows its face, which nothing covers
        android.widget.ImageView face = (android.widget.ImageView) phone.find("stateImageView");
        assertNull(face.getDrawable());
        assertNotNull(face.getBackground());
        phone.step("tap 清空");
        phone.step("tap 确定");
        phone.settle();
        assertEquals(0, new JSONObject(Accounts.call("GET", "/message/mymessage/1", null, Accounts.session())).getJSONArray("result").length());
        assertEquals(0, rows(list()).getCount());
    }
}

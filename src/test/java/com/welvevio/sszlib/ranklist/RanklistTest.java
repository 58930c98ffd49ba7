package com.welvevio.sszlib.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.my.activity.RanklistActivity;
import com.welvevio.vega.model.rank.RankInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: the rank list (week, month, total) from the RankInfo query, from Mine's growth entry and
 * from Home's rank tab; my own rank once logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class RanklistTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    private List<String> rows() {
        android.view.View content = phone.find("rankListContentLayout");
        ListView list = (ListView) content.findViewById(content.getResources().getIdentifier("mListView", "id", content.getContext().getPackageName()));
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((RankInfo) adapter.getItem(i)).getNikeName());
        }
        return names;
    }

    private String nickName(String number) throws Exception {
        JSONObject users = new JSONObject(stub.server.dump()).getJSONObject("users");
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            JSONObject u = users.getJSONObject(it.next());
            if (number.equals(u.getString("phone"))) {
                return u.getString("nickName");
            }
        }
        return null;
    }

    @Test
    public void listsTheRanksAndMyOwnOnceLoggedIn() throws Exception {
        Accounts.register(stub, "13800000051", "secret123");
        Accounts.register(stub, "13800000052", "secret123");
        Accounts.register(stub, "13800000053", "secret123");

        phone.open(new Intent(RuntimeEnvironment.getApplication(), RanklistActivity.class));
        phone.settle();
        assertEquals(3, rows().size());
        assertEquals(null, phone.find("myRankLayout"));

        Accounts.login(phone, "13800000052", "secret123");
        phone.open(new Intent(RuntimeEnvironment.getApplication(), RanklistActivity.class));
        phone.settle();
        assertTrue(phone.texts().contains("我的排名：2"));
        assertTrue(phone.texts().contains("本周共完成任务数：0个"));
        List<String> week = rows();
        assertEquals(3, week.size());
        assertEquals(nickName("13800000052"), week.get(1));
        Accounts.tapMasksAway(phone);

        phone.step("tap btnTabRight");
        phone.settle();
        assertTrue(phone.texts().contains("总共完成任务：0个"));
        assertTrue(phone.texts().contains("我的排名：2"));
        assertEquals(week, rows());

        // the rank tab on Home (total first) shows the same list and rank
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtra("switchTab", true);
        home.putExtra("position", 2);
        phone.open(home);
        phone.settle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            phone.step("back");
            phone.settle();
        }
        assertTrue(phone.texts().contains("总共完成任务：0个"));
        assertTrue(phone.texts().contains("我的排名：2"));
        assertEquals(week, rows());
    }
}

package com.welvevio.sszlib.index;

import android.content.Intent;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.index.activity.IndexSearchActivity;
import java.io.Serializable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 8: search tasks by keyword from the feed's search bar, with the signed-in user's local search
 * history (kept, shown newest first, searched again, deleted).
 */
@RunWith(RobolectricTestRunner.class)
public class IndexSearchTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    /** A user registered on the server as the app's register screen does it, then kept as signed in. */
    private int signIn() throws Exception {
        return Accounts.registerSignedIn(stub, "13800000012", "secret1").get("userId").getAsInt();
    }

    private void openSearch() throws Exception {
        Accounts.tapMasksAway(phone);
        phone.step("tap searchLayout");
        phone.settle();
        assertTrue(phone.top() instanceof IndexSearchActivity);
    }

    private boolean historyShown() {
        return phone.top().findViewById(R.id.historyListView).isShown();
    }

    @Test
    public void searchesByKeywordAndKeepsTheHistory() throws Exception {
        assertTrue(signIn() > 0);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtra("versionInfo", (Serializable) null);
        phone.open(home);
        phone.settle();

        openSearch();
        assertFalse(historyShown());
        phone.step("type searchNameEditText 采集");
        phone.step("tap 搜索");
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("共搜索到4个任务"));
        assertTrue(phone.texts().contains("小区门牌采集"));
        assertFalse(phone.texts().contains("门店门头拍照"));

        phone.step("type searchNameEditText 不存在");
        phone.step("tap 搜索");
        phone.settle();
        assertTrue(phone.texts().contains("没有找到“不存在”相关的任务"));

        // A keyword with "/" reaches the server whole: no such task, rather than a failed request.
        phone.step("type searchNameEditText 采集/门牌");
        phone.step("tap 搜索");
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("没有找到“采集/门牌”相关的任务"));

        // Opened again, the history shows both keywords, newest first; one of them searches again.
        phone.step("back");
        phone.settle();
        openSearch();
        assertTrue(historyShown());
        assertTrue(phone.texts().indexOf("不存在") < phone.texts().indexOf("采集"));
        phone.step("tap 采集");
        phone.settle();
        assertEquals("采集", phone.texts().get(0));
        assertTrue(phone.texts().contains("共搜索到4个任务"));

        // Deleted, the history is gone, also when the screen opens again.
        phone.step("back");
        phone.settle();
        openSearch();
        phone.step("tap 删除");
        phone.settle();
        assertFalse(historyShown());
        phone.step("back");
        phone.settle();
        openSearch();
        assertFalse(historyShown());
    }
}

package com.welvevio.sszlib.index;

import android.content.Intent;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.index.activity.IndexSearchActivity;
import com.welvevio.vega.model.user.UserInfo;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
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

    private String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + stub.server.port() + "/VegaWeb/app" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A user registered on the server as the app's register screen does it, then kept as signed in. */
    private int signIn() throws Exception {
        call("GET", "/base/authcode/0/13800000012", null);
        String answer = call("POST", "/user/register", new JSONObject().put("userName", "13800000012")
                .put("password", "secret1").put("authcode", stub.server.smsCode("13800000012")).toString());
        String result = new JSONObject(answer).getJSONObject("result").toString();
        UserInfo user = GsonTools.getObject(result, UserInfo.class);
        AppUserManager.setLoginUserInfo(user);
        SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", "SSZID=" + user.getSszId());
        SharedPreferencesData.getInstance().putString("USER_INFO", result);
        return user.getUserId();
    }

    private void openSearch() throws Exception {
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

package com.welvevio.sszlib.multitask.activity;

import android.app.Dialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15, the daily check-in from the feed: it asks for a login first, then opens the sign page
 * of the configured web host in DynamicTaskPreViewActivity with the session cookie and the JS
 * bridge; the page's load clears the sign-in red dot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInPageTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void checkInNeedsLoginOpensSignPageAndClearsRedDot() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        closePopup(phone);
        if (phone.find("startUseButton") != null) {
            phone.step("tap startUseButton");
            phone.settle();
            closePopup(phone);
        }

        phone.step("tap 签到");
        phone.settle();
        assertTrue(phone.top() instanceof LoginActivity);

        register("13800000015", "secret15");
        phone.step("type nameEditText 13800000015");
        phone.step("type passwordEditText secret15");
        phone.step("tap loginButton");
        phone.settle();
        assertTrue(phone.top() instanceof HomeActivity);
        assertTrue(AppUserManager.isLogin());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.ivSignRedDot).getVisibility());

        phone.step("tap 签到");
        phone.settle();
        assertTrue(phone.top() instanceof DynamicTaskPreViewActivity);
        WebView web = (WebView) phone.top().findViewById(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://test.server.example:" + stub.server.port() + "/weixin/sign.html", url);
        assertNotNull(shadowOf(web).getJavascriptInterface("stub"));
        String sszId = SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "");
        assertTrue(sszId.startsWith("SSZID="));
        assertTrue(CookieManager.getInstance().getCookie(AppConstant.SERVER_URL_ROOT).contains(sszId));

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        phone.step("back");
        phone.settle();
        assertTrue(phone.top() instanceof HomeActivity);
        assertFalse(SharedPreferencesData.getInstance().getBoolean("isShowSignRed", true));
        assertEquals(View.GONE, phone.top().findViewById(R.id.ivSignRedDot).getVisibility());
    }

    /** Closes the welcome popup the server's experiment config opens over the screen. */
    private static void closePopup(Phone phone) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            phone.step("back");
            phone.settle();
        }
    }

    /** Registers an account as the app's register screen does (SMS code, then /user/register). */
    private void register(String mobile, String password) throws Exception {
        String root = "http://127.0.0.1:" + stub.server.port() + "/VegaWeb/app";
        call(root + "/base/authcode/0/" + mobile, null);
        String body = "{\"userName\":\"" + mobile + "\",\"password\":\"" + AppUserManager.entryPassword(password)
                + "\",\"authcode\":\"" + stub.server.smsCode(mobile) + "\"}";
        assertTrue(call(root + "/user/register", body).contains("\"success\":true"));
    }

    private static String call(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (json != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getInputStream();
        java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = s.hasNext() ? s.next() : "";
        in.close();
        return text;
    }
}

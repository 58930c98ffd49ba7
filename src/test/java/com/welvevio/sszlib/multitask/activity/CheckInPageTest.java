package com.welvevio.sszlib.multitask.activity;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        Accounts.passGuide(phone);

        phone.step("tap 签到");
        phone.settle();
        assertTrue(phone.top() instanceof LoginActivity);

        Accounts.register(stub, "13800000015", "secret15");
        Accounts.loginOnScreen(phone, "13800000015", "secret15");
        assertTrue(phone.top() instanceof HomeActivity);
        assertTrue(AppUserManager.isLogin());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.ivSignRedDot).getVisibility());

        phone.step("tap 签到");
        phone.settle();
        assertTrue(phone.top() instanceof DynamicTaskPreViewActivity);
        WebView web = (WebView) phone.top().findViewById(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://test.webapp.example:" + stub.server.port() + "/weixin/sign.html", url);
        assertNotNull(shadowOf(web).getJavascriptInterface("stub"));
        String sszId = SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "");
        assertTrue(sszId.startsWith("SSZID="));
        assertTrue(CookieManager.getInstance().getCookie(AppConstant.SERVER_URL_ROOT).contains(sszId));

        // the phone loaded the page: its spinner is gone and no failure shows
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, phone.top().findViewById(R.id.noNetworkLayout).getVisibility());
        phone.step("back");
        phone.settle();
        assertTrue(phone.top() instanceof HomeActivity);
        assertFalse(SharedPreferencesData.getInstance().getBoolean("isShowSignRed", true));
        assertEquals(View.GONE, phone.top().findViewById(R.id.ivSignRedDot).getVisibility());
    }
}

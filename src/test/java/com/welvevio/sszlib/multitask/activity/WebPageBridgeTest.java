package com.welvevio.sszlib.multitask.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.my.activity.AboutPlatform;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import java.lang.reflect.Method;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 42, a web page and its JS bridge "stub": the earn-money page opens from the web host as the
 * My tab opens it, and the bridge's methods, called as the page's script calls them, jump, share,
 * change the title bar, ask the server and hand its answer to the page, report the location and
 * send the user to the login when the page says so. The jump's screen opens the service terms from
 * the resource host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageBridgeTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Phone phone;
    private Object bridge;

    @Test
    public void pageCallsTheBridge() throws Exception {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(30.55);
        fix.setLongitude(114.31);
        fix.setCity("武汉市");
        LocationClient.setFix(fix);
        phone = new Phone();
        phone.launch();
        closePopup();
        if (phone.find("第4页") != null) {
            phone.step("tap 第4页");
            phone.settle();
            phone.step("tap startUseButton");
            phone.settle();
            closePopup();
        }

        // as MyFragment.goPageEarnMoney opens it
        String title = phone.top().getString(R.string.my_earn_money);
        SwitchActivityUtils.switchWebViewActivity(phone.top(), CommonUtils.getWeiXinUrl("/my_credits.html?date=1"), title);
        phone.settle();
        DynamicTaskPreViewActivity page = (DynamicTaskPreViewActivity) phone.top();
        WebView web = (WebView) page.findViewById(R.id.mWebView);
        assertEquals("http://test.webapp.example:" + stub.server.port() + "/weixin/my_credits.html?date=1",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(title, page.getNavigationBar().getTitleTextView().getText().toString());
        bridge = shadowOf(web).getJavascriptInterface("stub");
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        // title and bar
        js("changeTitle", "{\"success\":true,\"result\":{\"title\":\"收益明细\",\"pageName\":\"detail\"}}");
        js("controlTitle", false);
        phone.settle();
        assertEquals("收益明细", page.getNavigationBar().getTitleTextView().getText().toString());
        assertEquals(View.GONE, page.getNavigationBar().getVisibility());
        js("controlTitle", true);
        phone.settle();
        assertEquals(View.VISIBLE, page.getNavigationBar().getVisibility());

        // a request to the server, its answer handed to the page's sendResponse2JS
        js("sendRequest", AppConstant.SERVER_URL_ROOT + "/base/experimentConf", "{}", 0, false, 7);
        phone.settle();
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:sendResponse2JS(7,'{\"success\":true,"));
        assertTrue(answer, answer.contains("index_popup_register") && answer.endsWith("',-1)"));
        // a POST carries the page's data as its body
        js("sendRequest", AppConstant.SERVER_URL_ROOT + "/base/feedback", "{\"content\":\"页面反馈\"}", 1, false, 8);
        phone.settle();
        assertTrue(stub.server.dump().contains("\"content\":\"页面反馈\""));

        // the phone's location handed to the page
        js("getLocationInfo");
        phone.settle();
        String location = shadowOf(web).getLastLoadedUrl();
        assertTrue(location, location.startsWith("javascript:Application.getLocationInfo('{"));
        assertTrue(location, location.contains("30.55") && location.contains("114.31"));
        assertEquals(GsonTools.class2String(AppContant.bdLocation),
                location.substring("javascript:Application.getLocationInfo('".length(), location.length() - 2));

        // share: the platform chooser, then the share of the page's text and link
        js("share", "{\"content\":\"来赚钱\",\"url\":\"http://test.webapp.example/s\"}");
        phone.settle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        phone.step("tap 微信");
        phone.settle();
        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("来赚钱", shared.getText());
        assertEquals("http://test.webapp.example/s", shared.getTargetUrl());
        assertEquals(page.getString(R.string.umeng_share_success), ShadowToast.getTextOfLatestToast());

        // the page's content reports an error: its message as a toast
        js("updateWebViewContent", "{\"success\":false,\"code\":101,\"msg\":\"余额不足\"}");
        phone.settle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // analytics events the page sends
        js("umengEvent", "VEGA_ANDROID_SHARE");
        js("umengCustomEvent", "VEGA_ANDROID_TASK_TYPE", "custom");
        js("onEventValue", "VEGA_ANDROID_SCORES", 5);
        js("commonAnalysis", "{\"type\":2,\"id\":\"VEGA_ANDROID_SCORES\",\"result\":\"{\\\"from\\\":\\\"page\\\"}\",\"counter\":3}");

        // a jump named by the page; coming back to the earn-money page refreshes its amount
        js("commonSwitch", "{\"type\":\"goto\",\"needsLogin\":false,\"paramList\":[{\"keyType\":\"goActivity\","
                + "\"valueType\":\"String\",\"vaule\":\"com.welvevio.sszlib.my.activity.AboutPlatform\"}]}");
        phone.settle();
        assertTrue(phone.top() instanceof AboutPlatform);
        // the service terms it opens come from the resource host
        phone.step("tap serviceTextView");
        phone.settle();
        DynamicTaskPreViewActivity terms = (DynamicTaskPreViewActivity) phone.top();
        WebView termsWeb = (WebView) terms.findViewById(R.id.mWebView);
        assertEquals("http://test.webapp.example:" + stub.server.port() + "/resource/app/demo/serviceItem/index.html",
                shadowOf(termsWeb).getLastLoadedUrl());
        assertTrue(Accounts.page(shadowOf(termsWeb).getLastLoadedUrl()).contains("服务条款"));
        shadowOf(termsWeb).getWebViewClient().onPageFinished(termsWeb, shadowOf(termsWeb).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.app_service_clause), terms.getNavigationBar().getTitleTextView().getText().toString());
        phone.step("back");
        phone.settle();
        phone.step("back");
        phone.settle();
        assertEquals(page, phone.top());
        assertEquals("javascript:updateAmount()", shadowOf(web).getLastLoadedUrl());

        // the page's content says "not logged in": the login screen
        js("showWebViewContent", "{\"success\":false,\"code\":10000,\"msg\":\"请先登录\"}");
        phone.settle();
        Activity login = phone.top();
        assertTrue(login instanceof LoginActivity);
    }

    /** Calls a bridge method as the page's script does: on the WebView's own bridge thread. */
    private void js(String name, final Object... args) throws Exception {
        for (final Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                final Throwable[] failed = new Throwable[1];
                Thread bridgeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.invoke(bridge, args);
                        } catch (Throwable t) {
                            failed[0] = t;
                        }
                    }
                }, "JavaBridge");
                bridgeThread.start();
                bridgeThread.join();
                if (failed[0] != null) {
                    throw new AssertionError(name, failed[0]);
                }
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** Closes the welcome popup the server's experiment config opens over the screen. */
    private void closePopup() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            phone.step("back");
            phone.settle();
        }
    }
}

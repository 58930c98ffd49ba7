package com.welvevio.sszlib.utils.message;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;

import com.umeng.message.PushAgent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * For the job tests of screens that only a server redirect opens: the redirect JSON as the server
 * sends it (push message or RedirectParam), and a user's tasks and Alipay account made through the
 * stub server's API (accounts, login and the first-run guide: com.welvevio.sszlib.Accounts).
 */
public final class Redirects {

    private Redirects() {
    }

    /** The JSON of a "goto" RedirectParam for the class, with goParams given as key, valueType, value triples. */
    public static String gotoJson(String className, boolean needsLogin, String... params) {
        StringBuilder json = new StringBuilder("{\"needsLogin\":").append(needsLogin)
                .append(",\"type\":\"goto\",\"vaule\":\"\",\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\","
                        + "\"valueType\":\"String\",\"vaule\":\"").append(className).append("\"}");
        for (int i = 0; i + 2 < params.length; i += 3) {
            json.append(",{\"key\":\"").append(params[i]).append("\",\"keyType\":\"goParams\",\"valueType\":\"")
                    .append(params[i + 1]).append("\",\"vaule\":\"").append(params[i + 2]).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** Takes a task of the template and submits the form items (JSON array text) as the task screens do. */
    public static void doTask(StubServerRule stub, String sszId, int templateId, String formDataJson) throws Exception {
        int taskId = Accounts.takeTask(sszId, templateId);
        JsonObject data = new JsonObject();
        data.addProperty("offLine", false);
        data.addProperty("formDataJson", formDataJson);
        Accounts.api("POST", "/template/newSubmitTask/0.0/0.0/" + taskId, data.toString(), sszId);
    }

    /**
     * Binds an Alipay account to the session's user as the app's bind screen does (picture
     * captcha, voice code, /income/bind); the server sends a phone one code a minute.
     */
    public static void bindAlipay(StubServerRule stub, String sszId, String phone, String realName, String account) throws Exception {
        Accounts.api("GET", "/base/getCode", null, sszId);
        Accounts.api("POST", "/base/voiceAuthcode/3/" + phone + "?checkCode=" + stub.server.captcha(sszId), null, sszId);
        Accounts.api("POST", "/income/bind/0/" + URLEncoder.encode(realName, "UTF-8") + "/" + account + "/" + stub.server.smsCode(phone), "{}", sszId);
    }

    /** Hands in a push message as the push service would and lets the phone follow it. */
    public static void push(Phone phone, String json) throws Exception {
        if (!PushAgent.deliverCustomMessage(json)) {
            throw new IllegalStateException("push not delivered, device token ["
                    + PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId() + "]");
        }
        phone.settle();
        Accounts.closePopup(phone);
    }

    /**
     * Acts as the task page in the screen's WebView (no JS engine here): calls the method of the
     * JavaScript interface the screen registered under the name, as the page's script would.
     */
    public static void js(Phone phone, int webViewId, String name, String method, Object... args) throws Exception {
        WebView webView = (WebView) phone.top().findViewById(webViewId);
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                phone.settle();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + method + " on " + name);
    }
}

package com.welvevio.sszlib.utils.message;

import android.app.Dialog;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.widget.ImageDialog;
import com.welvevio.vega.model.EncryptUtil;

import com.umeng.message.PushAgent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * For the job tests of screens that only a server redirect opens: users registered on the stub
 * server as the app's register screen does, the redirect JSON as the server sends it (push message
 * or RedirectParam), and the app started past its first-run guide.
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

    /**
     * Registers phone/password (with an invite code or null) as the app's register screen would;
     * returns the new session's id (sszId).
     */
    public static String register(StubServerRule stub, String phone, String password, String invite) throws Exception {
        String session = "reg" + phone;
        call(stub, "/base/getCode", session, null);
        call(stub, "/base/authcode/0/" + phone + "?checkCode=" + stub.server.captcha(session), session, null);
        String reply = call(stub, "/user/register", session, "{\"userName\":\"" + phone + "\",\"password\":\""
                + EncryptUtil.encrypt(password) + "\",\"authcode\":\"" + stub.server.smsCode(phone) + "\""
                + (invite == null ? "" : ",\"invite\":\"" + invite + "\"") + "}");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result").get("sszId").getAsString();
    }

    /** Takes a task of the template and submits the form items (JSON array text) as the task screens do. */
    public static void doTask(StubServerRule stub, String sszId, int templateId, String formDataJson) throws Exception {
        String reply = call(stub, "/template/taketask/" + templateId, sszId, "{}");
        int taskId = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result").get("customTaskId").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("offLine", false);
        data.addProperty("formDataJson", formDataJson);
        call(stub, "/template/newSubmitTask/0.0/0.0/" + taskId, sszId, data.toString());
    }

    /**
     * Binds an Alipay account to the session's user as the app's bind screen does (picture
     * captcha, voice code, /income/bind); the server sends a phone one code a minute.
     */
    public static void bindAlipay(StubServerRule stub, String sszId, String phone, String realName, String account) throws Exception {
        call(stub, "/base/getCode", sszId, null);
        call(stub, "/base/voiceAuthcode/3/" + phone + "?checkCode=" + stub.server.captcha(sszId), sszId, null);
        call(stub, "/income/bind/0/" + URLEncoder.encode(realName, "UTF-8") + "/" + account + "/" + stub.server.smsCode(phone), sszId, "{}");
    }

    /** Launches the app and passes the first-run guide. */
    public static void start(Phone phone) throws Exception {
        phone.launch();
        closePopup(phone);
        if (phone.find("startUseButton") != null) {
            phone.step("tap startUseButton");
        } else if (phone.find("立即体验") != null) {
            phone.step("tap 立即体验");
        }
        phone.settle();
        // the launch screen's delayed start of the next screen may be posted more than once: let
        // every such start happen now, before the test acts
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        phone.settle();
        closePopup(phone);
    }

    /** Hands in a push message as the push service would and lets the phone follow it. */
    public static void push(Phone phone, String json) throws Exception {
        if (!PushAgent.deliverCustomMessage(json)) {
            throw new IllegalStateException("push not delivered, device token ["
                    + PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId() + "]");
        }
        phone.settle();
        closePopup(phone);
    }

    /** Fills in and sends the app's login screen, which is on top. */
    public static void login(Phone phone, String number, String password) throws Exception {
        phone.step("type nameEditText " + number);
        phone.step("type passwordEditText " + password);
        phone.step("tap loginButton");
        phone.settle();
        closePopup(phone);
    }

    /** Closes the home screen's server popup, if it shows (it may come up late, over a later screen). */
    public static void closePopup(Phone phone) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ImageDialog && dialog.isShowing()) {
            dialog.dismiss();
            phone.settle();
        }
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

    static String call(StubServerRule stub, String path, String session, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + stub.server.port() + "/VegaWeb/app" + path)
                .openConnection();
        c.setRequestMethod(body == null && !path.contains("uthcode") ? "GET" : "POST");
        c.setRequestProperty("Cookie", "SSZID=" + session);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        String reply = bytes.toString("UTF-8");
        if (!reply.contains("\"success\":true")) {
            throw new IllegalStateException(path + " -> " + reply);
        }
        return reply;
    }
}

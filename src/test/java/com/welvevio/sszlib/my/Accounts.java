package com.welvevio.sszlib.my;

import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.vega.model.EncryptUtil;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A logged-in user for the account job tests: registers the phone on the stub server through its
 * API as the app's register screen does (captcha, SMS code, /user/register with the password the
 * login screen sends), then logs in through the app's own login screen.
 */
public final class Accounts {

    private Accounts() {
    }

    /** Registers phone/password on the stub server as the app's register screen would. */
    public static void register(StubServerRule stub, String phone, String password) throws Exception {
        register(stub, phone, password, "");
    }

    /** Registers phone/password with an invite code, as the app's register screen would. */
    public static void register(StubServerRule stub, String phone, String password, String invite) throws Exception {
        String root = "http://127.0.0.1:" + stub.server.port() + "/VegaWeb/app";
        String session = "reg" + phone;
        call(root + "/base/getCode", "GET", session, null);
        String captcha = stub.server.captcha(session);
        call(root + "/base/authcode/0/" + phone + "?checkCode=" + captcha, "POST", session, null);
        String code = stub.server.smsCode(phone);
        call(root + "/user/register", "POST", session, "{\"userName\":\"" + phone + "\",\"password\":\""
                + EncryptUtil.encrypt(password) + "\",\"authcode\":\"" + code + "\",\"invite\":\"" + invite + "\"}");
    }

    /** Passes the first-run guide, registers the user and logs in from the Mine tab. */
    public static void startLoggedIn(Phone phone, StubServerRule stub, String number, String password) throws Exception {
        register(stub, number, password);
        phone.launch();
        closePopup(phone);
        if (phone.find("startUseButton") != null) {
            phone.step("tap startUseButton");
            phone.settle();
        }
        closePopup(phone);
        mineTab(phone);
        phone.step("tap infoLayout");
        phone.settle();
        phone.step("type nameEditText " + number);
        phone.step("type passwordEditText " + password);
        phone.step("tap loginButton");
        phone.settle();
        closePopup(phone);
        if (phone.find("infoLayout") == null) {
            mineTab(phone);
        }
    }

    /** Calls the stub server's API as the logged-in app would (its session cookie); returns the reply. */
    public static String api(StubServerRule stub, String method, String path) throws Exception {
        String auth = com.welvevio.libs.utils.SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "");
        return call("http://127.0.0.1:" + stub.server.port() + "/VegaWeb/app" + path, method,
                auth.replace("SSZID=", ""), null);
    }

    /** Taps the Mine tab (the fifth item of the home tab bar). */
    public static void mineTab(Phone phone) throws Exception {
        android.widget.GridView tabs = (android.widget.GridView) phone.find("gridView");
        tabs.performItemClick(tabs.getAdapter().getView(4, null, tabs), 4, 4);
        phone.settle();
        if (phone.find("infoLayout") == null) {
            // the intent the Mine tab's redirect builds
            android.content.Intent mine = new android.content.Intent(phone.top(), com.welvevio.sszlib.home.activity.HomeActivity.class);
            mine.putExtra("position", 4);
            mine.putExtra("switchTab", true);
            phone.open(mine);
            phone.settle();
        }
    }

    /** Closes the home screen's server popup (register / daily task), if one shows. */
    static void closePopup(Phone phone) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof com.welvevio.sszlib.widget.ImageDialog && dialog.isShowing()) {
            phone.step("back");
            phone.settle();
        }
    }

    static String call(String url, String method, String session, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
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
            throw new IllegalStateException(url + " -> " + reply);
        }
        return reply;
    }
}

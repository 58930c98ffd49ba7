package com.welvevio.sszlib;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.vega.model.user.UserInfo;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Accounts for the job tests: an account registered on the stub server as the app registers one
 * (SMS code, then /user/register with the password encrypted as the app does), a login through
 * the app's own login screen, calls to the stub server's API (with a session or none), and the app
 * started past its first-run guide and the popups over it.
 */
public final class Accounts {

    private Accounts() {
    }

    /** Registers the phone with the password on the stub server, as RegisterActivity does; returns the new user. */
    public static JsonObject register(StubServerRule stub, String phone, String password) throws Exception {
        return register(stub, phone, password, null);
    }

    /** Registers as above with an invite code (null for none); returns the new user (sszId, userId). */
    public static JsonObject register(StubServerRule stub, String phone, String password, String invite) throws Exception {
        api("POST", "/base/authcode/0/" + phone, null, null);
        JsonObject user = new JsonObject();
        user.addProperty("userName", phone);
        user.addProperty("password", AppUserManager.entryPassword(password));
        user.addProperty("authcode", stub.server.smsCode(phone));
        if (invite != null) {
            user.addProperty("invite", invite);
        }
        return result(api("POST", "/user/register", user.toString(), null));
    }

    /** Registers the phone and keeps the user signed in where the app's login keeps it, without its screen. */
    public static JsonObject registerSignedIn(StubServerRule stub, String phone, String password) throws Exception {
        JsonObject user = register(stub, phone, password);
        SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", "SSZID=" + user.get("sszId").getAsString());
        SharedPreferencesData.getInstance().putString("USER_INFO", user.toString());
        AppUserManager.setLoginUserInfo(GsonTools.getObject(user.toString(), UserInfo.class));
        return user;
    }

    /** Logs in through LoginActivity (typed phone and password, the login button) and waits for it to close. */
    public static void login(Phone phone, String name, String password) throws Exception {
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
        loginOnScreen(phone, name, password);
    }

    /** Fills in and sends the app's login screen, which is on top. */
    public static void loginOnScreen(Phone phone, String name, String password) throws Exception {
        phone.step("type nameEditText " + name);
        phone.step("type passwordEditText " + password);
        phone.step("tap loginButton");
        phone.settle();
    }

    /** Registers the account on the stub server, then logs in through the app's login screen. */
    public static void registerAndLogin(StubServerRule stub, Phone phone, String name, String password) throws Exception {
        register(stub, name, password);
        login(phone, name, password);
    }

    /** Registers the user, passes the first-run guide and logs in from the Mine tab. */
    public static void startLoggedIn(Phone phone, StubServerRule stub, String number, String password) throws Exception {
        register(stub, number, password);
        passGuide(phone);
        mineTab(phone);
        phone.step("tap infoLayout");
        phone.settle();
        loginOnScreen(phone, number, password);
        closePopup(phone);
        if (phone.find("infoLayout") == null) {
            mineTab(phone);
        }
    }

    /** Taps the Mine tab (the fifth item of the home tab bar). */
    public static void mineTab(Phone phone) throws Exception {
        GridView tabs = (GridView) phone.find("gridView");
        tabs.performItemClick(tabs.getAdapter().getView(4, null, tabs), 4, 4);
        phone.settle();
        if (phone.find("infoLayout") == null) {
            // the intent the Mine tab's redirect builds
            Intent mine = new Intent(phone.top(), HomeActivity.class);
            mine.putExtra("position", 4);
            mine.putExtra("switchTab", true);
            phone.open(mine);
            phone.settle();
        }
    }

    /** Launches the app and passes the first-run guide (and the popups shown over it). */
    public static void passGuide(Phone phone) throws Exception {
        phone.launch();
        closePopup(phone);
        if (phone.find("第4页") != null) {
            // 立即体验 shows on the guide's last page
            phone.step("tap 第4页");
            phone.settle();
        }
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
        tapMasksAway(phone);
    }

    /**
     * The user taps the first-visit masks over the screen away, as on a phone, where they take the taps
     * meant for the screen under them (Home's opens the recommendation, which back closes).
     */
    public static void tapMasksAway(Phone phone) throws Exception {
        android.app.Activity screen = phone.top();
        for (int i = 0; i < 9 && mask(phone); i++) {
            phone.step("tap");
            phone.settle();
            if (phone.top() != screen) {
                phone.step("back");
                phone.settle();
            }
        }
    }

    /** Whether a first-visit mask (a window of its own holding one picture) shows over the screen. */
    private static boolean mask(Phone phone) {
        for (android.view.View window : phone.windows()) {
            if (window instanceof android.widget.ImageView) return true;
        }
        return false;
    }

    /** Closes the home screen's popups (the server's popup, the undone-task reminder), if they show (they may come up late, over a later screen). */
    public static void closePopup(Phone phone) throws Exception {
        for (int i = 0; i < 3; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            dialog.dismiss();
            phone.settle();
        }
    }

    /** The session id the app keeps (USER_AUTH_CODE without its "SSZID=" prefix). */
    public static String session() {
        return SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "").replace("SSZID=", "");
    }

    public static JSONObject post(StubServerRule stub, String path, String body) throws Exception {
        return new JSONObject(call("POST", path, body == null ? "" : body, null));
    }

    /** One call to the stub server's API; the session, when given, goes in the SSZID cookie. Returns the reply. */
    public static String call(String method, String path, String body, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.SERVER_URL_ROOT.replaceFirst("//[^/:]+", "//127.0.0.1") + path).openConnection();
        c.setRequestMethod(method);
        if (session != null) {
            c.setRequestProperty("Cookie", "SSZID=" + session);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getInputStream();
        Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String reply = text.hasNext() ? text.next() : "";
        in.close();
        return reply;
    }

    /** The page at the address as a web view loads it (asking for a page); throws unless it comes as HTML. */
    public static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.replaceFirst("//[^/:]+", "//127.0.0.1")).openConnection();
        c.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        if (!c.getContentType().startsWith("text/html")) {
            throw new IllegalStateException(url + " -> " + c.getContentType());
        }
        Scanner text = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return text.hasNext() ? text.next() : "";
    }

    /** A call that must succeed: throws unless the reply says "success":true. */
    public static String api(String method, String path, String body, String session) throws Exception {
        String reply = call(method, path, body, session);
        if (!reply.contains("\"success\":true")) {
            throw new IllegalStateException(path + " -> " + reply);
        }
        return reply;
    }

    /** The "result" object of a reply. */
    public static JsonObject result(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result");
    }

    /** Takes the task template as the task detail screen does; answers its customTaskId. */
    public static int takeTask(String session, int templateId) throws Exception {
        return result(api("GET", "/template/taketask/" + templateId, null, session)).get("customTaskId").getAsInt();
    }
}

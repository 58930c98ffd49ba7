package com.welvevio.sszlib;

import android.content.Intent;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.my.activity.LoginActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Accounts for the job tests: an account registered on the stub server as the app registers one
 * (SMS code, then /user/register with the password encrypted as the app does), and a login through
 * the app's own login screen.
 */
public final class Accounts {

    private Accounts() {
    }

    /** Registers the phone with the password on the stub server, as RegisterActivity does. */
    public static void register(StubServerRule stub, String phone, String password) throws Exception {
        post(stub, "/base/authcode/0/" + phone, null);
        JSONObject user = new JSONObject();
        user.put("userName", phone);
        user.put("password", AppUserManager.entryPassword(password));
        user.put("authcode", stub.server.smsCode(phone));
        JSONObject reply = post(stub, "/user/register", user.toString());
        if (!reply.getBoolean("success")) {
            throw new IllegalStateException("register failed: " + reply);
        }
    }

    /** Logs in through LoginActivity (typed phone and password, the login button) and waits for it to close. */
    public static void login(Phone phone, String name, String password) throws Exception {
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.settle();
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

    /** The session id the app keeps (USER_AUTH_CODE without its "SSZID=" prefix). */
    public static String session() {
        return SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "").replace("SSZID=", "");
    }

    public static JSONObject post(StubServerRule stub, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.SERVER_URL_ROOT.replaceFirst("//[^/:]+", "//127.0.0.1") + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getInputStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JSONObject(text);
    }
}

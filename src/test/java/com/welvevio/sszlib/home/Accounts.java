package com.welvevio.sszlib.home;

import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** For the home job tests: an account made through the stub server's API as the app calls it, and a login through the app's login screen. */
public final class Accounts {

    private Accounts() {
    }

    /** Registers phone with password (sent as the app sends it) through /base/authcode and /user/register. */
    public static void register(StubServerRule stub, String phone, String password) throws Exception {
        String root = "http://127.0.0.1:" + stub.server.port() + "/VegaWeb/app";
        call("POST", root + "/base/authcode/0/" + phone, null);
        String code = stub.server.smsCode(phone);
        call("POST", root + "/user/register", "{\"userName\":\"" + phone + "\",\"password\":\""
                + AppUserManager.entryPassword(password) + "\",\"authcode\":\"" + code + "\"}");
    }

    /** On Home, logged out: the message tab asks for a login; fills it in and logs in. */
    public static void login(Phone phone, String name, String password) throws Exception {
        phone.step("tap 消息");
        phone.settle();
        phone.step("type nameEditText " + name);
        phone.step("type passwordEditText " + password);
        phone.step("tap loginButton");
        phone.settle();
    }

    private static String call(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            text.write(buf, 0, n);
        }
        in.close();
        String answer = text.toString("UTF-8");
        if (!answer.contains("\"success\":true")) {
            throw new IllegalStateException(url + ": " + answer);
        }
        return answer;
    }
}

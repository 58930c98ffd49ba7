package com.welvevio.sszlib.multitask.react;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.vega.model.user.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * For the RN module tests: registers a user through the stub server's API as the app's register
 * screen calls it, keeps the session where the app's login keeps it, and takes tasks as the task
 * detail screen does.
 */
public class ServerAccount {

    private final StubServerRule stub;
    private String session;

    public ServerAccount(StubServerRule stub) {
        this.stub = stub;
    }

    /** Registers the phone number and keeps the session and user as the login screen does. */
    public ServerAccount register(String phone) throws Exception {
        call("GET", "/base/authcode/0/" + phone, null);
        JSONObject body = new JSONObject();
        body.put("userName", phone);
        body.put("password", "e10adc3949ba59abbe56e057f20f883e");
        body.put("authcode", stub.server.smsCode(phone));
        JSONObject user = call("POST", "/user/register", body).getJSONObject("result");
        session = user.getString("sszId");
        SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", "SSZID=" + session);
        SharedPreferencesData.getInstance().putString("USER_INFO", user.toString());
        AppUserManager.setLoginUserInfo(GsonTools.getObject(user.toString(), UserInfo.class));
        return this;
    }

    /** Takes the task template and answers its customTaskId. */
    public int take(int templateId) throws Exception {
        return call("GET", "/template/taketask/" + templateId, null).getJSONObject("result").getInt("customTaskId");
    }

    public JSONObject call(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(AppConstant.SERVER_URL_ROOT + path).openConnection();
        http.setRequestMethod(method);
        if (session != null) {
            http.setRequestProperty("Cookie", "SSZID=" + session);
        }
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            OutputStream out = http.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = http.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
        if (!answer.optBoolean("success")) {
            throw new IllegalStateException(path + ": " + answer);
        }
        return answer;
    }
}

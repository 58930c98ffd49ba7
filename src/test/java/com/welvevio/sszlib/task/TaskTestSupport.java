package com.welvevio.sszlib.task;

import android.content.Intent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.sszlib.home.activity.HomeActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * For the task tests: an account made on the stub server the way the app's register screen
 * calls it (SMS code, then /user/register), a login through the app's own login screen, and
 * plain calls to the server's API as another client would make them.
 */
public final class TaskTestSupport {

    private TaskTestSupport() {
    }

    /** Registers the phone with the password as the app sends it; returns the reply. */
    public static String register(StubServerRule stub, String phone, String password) throws Exception {
        call("GET", "/base/authcode/0/" + phone, null, null);
        String body = "{\"userName\":\"" + phone + "\",\"password\":\"" + AppUserManager.entryPassword(password)
                + "\",\"authcode\":\"" + stub.server.smsCode(phone) + "\"}";
        return call("POST", "/user/register", body, null);
    }

    /** Starts the app past the first-run guide, opens Home tab 1 and logs in with its login button. */
    public static void startLoggedIn(Phone phone, String number, String password) throws Exception {
        passGuide(phone);
        openTaskTab(phone);
        if (phone.find("登录") == null) {
            // the first home screen may stay on tab 0; the switch is asked again
            openTaskTab(phone);
        }
        phone.step("tap 登录");
        phone.settle();
        loginOnScreen(phone, number, password);
    }

    /** Starts the app and passes the first-run guide (and the popups shown over it). */
    public static void passGuide(Phone phone) throws Exception {
        phone.launch();
        closeDialog(phone);
        if (phone.find("startUseButton") != null) {
            phone.step("tap startUseButton");
            phone.settle();
        }
        closeDialog(phone);
    }

    private static void closeDialog(Phone phone) throws Exception {
        for (int i = 0; i < 3 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            phone.step("back");
            phone.settle();
        }
    }

    /** Home tab 1 as the app switches to it (HomeActivity with the position extra). */
    public static void openTaskTab(Phone phone) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("position", 1);
        phone.open(intent);
        phone.settle();
        closeDialog(phone);
    }

    /**
     * The user's tasks in each state, made through the API as the app calls it: template 101 taken
     * (in progress), 102 submitted (waiting for audit), 104 approved and 107 rejected by the audit.
     * Returns their customTaskIds in that order.
     */
    public static int[] tasksInEachState(StubServerRule stub, String sszId) throws Exception {
        int[] ids = new int[4];
        int[] templates = {101, 102, 104, 107};
        for (int i = 0; i < 4; i++) {
            ids[i] = result(call("GET", "/template/taketask/" + templates[i], null, sszId)).get("customTaskId").getAsInt();
            if (i > 0) {
                call("POST", "/template/newSubmitTask/0/0/" + ids[i],
                        "{\"offLine\":false,\"formDataJson\":\"[{\\\"formId\\\":1,\\\"content\\\":\\\"门头\\\"}]\"}", sszId);
            }
        }
        stub.server.audit(ids[2], true, null);
        stub.server.audit(ids[3], false, "照片模糊");
        return ids;
    }

    /** A village's home, as a village task's row opens it; again if a late screen of the start came over it. */
    public static void openVillage(Phone phone, int villageId) throws Exception {
        phone.step("wait 3000");
        phone.settle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.welvevio.sszlib.market.activity.VillageHomeActivity.class);
        intent.putExtra("villageId", villageId);
        phone.open(intent);
        phone.settle();
        closeDialog(phone);
        if (!(phone.top() instanceof com.welvevio.sszlib.market.activity.VillageHomeActivity)) {
            phone.open(intent);
            phone.settle();
        }
    }

    /** The "result" object of a reply. */
    public static JsonObject result(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result");
    }

    /** Logs in on the app's login screen, which must be on top. */
    public static void loginOnScreen(Phone phone, String number, String password) throws Exception {
        phone.step("type nameEditText " + number);
        phone.step("type passwordEditText " + password);
        phone.step("tap loginButton");
        phone.settle();
        // a login may land on a fresh home screen (and its popups) rather than back on the tab
        closeDialog(phone);
        if (phone.find("rlDoingTask") == null) {
            openTaskTab(phone);
        }
    }

    /** One API call; sszId, when given, goes in the SSZID cookie. */
    public static String call(String method, String path, String body, String sszId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(CommonUtils.getRequestAddressUrl(path)).openConnection();
        http.setRequestMethod(method);
        if (sszId != null) {
            http.setRequestProperty("Cookie", "SSZID=" + sszId);
        }
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = http.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = http.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String call(String method, String path, String body) throws Exception {
        return call(method, path, body, null);
    }
}

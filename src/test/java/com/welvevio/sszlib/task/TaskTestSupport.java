package com.welvevio.sszlib.task;

import android.content.Intent;
import com.welvevio.sszlib.home.activity.HomeActivity;
import org.robolectric.RuntimeEnvironment;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;

/**
 * For the task tests: the app logged in on Home's task tab, the user's tasks in each state made
 * through the server's API, and a village's home (accounts, calls to the API and the first-run
 * guide: com.welvevio.sszlib.Accounts).
 */
public final class TaskTestSupport {

    private TaskTestSupport() {
    }

    /** Starts the app past the first-run guide, opens Home tab 1 and logs in with its login button. */
    public static void startLoggedIn(Phone phone, String number, String password) throws Exception {
        Accounts.passGuide(phone);
        openTaskTab(phone);
        if (phone.find("登录") == null) {
            // the first home screen may stay on tab 0; the switch is asked again
            openTaskTab(phone);
        }
        phone.step("tap 登录");
        phone.settle();
        loginOnScreen(phone, number, password);
    }

    /** Home tab 1 as the app switches to it (HomeActivity with the position extra). */
    public static void openTaskTab(Phone phone) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("position", 1);
        phone.open(intent);
        phone.settle();
        Accounts.closePopup(phone);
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
            ids[i] = Accounts.takeTask(sszId, templates[i]);
            if (i > 0) {
                Accounts.call("POST", "/template/newSubmitTask/0/0/" + ids[i],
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
        Accounts.closePopup(phone);
        if (!(phone.top() instanceof com.welvevio.sszlib.market.activity.VillageHomeActivity)) {
            phone.open(intent);
            phone.settle();
        }
    }

    /** Logs in on the app's login screen, which must be on top, and comes back to the task tab. */
    public static void loginOnScreen(Phone phone, String number, String password) throws Exception {
        Accounts.loginOnScreen(phone, number, password);
        // a login may land on a fresh home screen (and its popups) rather than back on the tab
        Accounts.closePopup(phone);
        if (phone.find("rlDoingTask") == null) {
            openTaskTab(phone);
        }
    }
}

package com.welvevio.sszlib.home;

import android.view.View;
import android.widget.GridView;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 2, Home: the tabs of the server's conf.json switch the fragments, red dots come from the
 * RedDot query after a login, back twice exits.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() throws Exception {
        Phone phone = start();
        HomeActivity home = (HomeActivity) phone.top();

        // slot 2 is the rank list only with the server's tab config (built in, it opens the growth tasks)
        phone.step("tap 排行");
        phone.settle();
        assertEquals(2, home.getCurrentIndex());
        assertTrue(phone.texts().contains("贡献榜"));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        Accounts.tapMasksAway(phone);

        phone.step("tap 任务");
        phone.settle();
        assertEquals(1, home.getCurrentIndex());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("2").isVisible());

        phone.step("back");
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        phone.step("back");
        assertTrue(home.isFinishing());
    }

    @Test
    public void redDotsAfterLogin() throws Exception {
        Accounts.register(stub, "13800000011", "abc12345");
        Phone phone = start();
        loginFromMessageTab(phone, "13800000011", "abc12345");
        assertEquals(HomeActivity.class, phone.top().getClass());

        phone.step("tap 首页");
        phone.settle();
        // the new user has unread system messages: the message tab shows its dot
        GridView tabs = (GridView) phone.top().findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, tabs.getChildAt(3).findViewById(R.id.messageNumberTextView).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildAt(1).findViewById(R.id.messageNumberTextView).getVisibility());
    }

    /** Launches with the guide seen and closes the new-user popup. */
    public static Phone start() throws Exception {
        AppInfoUtils.isFirtUse(RuntimeEnvironment.getApplication(), "VERSION_CODE_KEY");
        Phone phone = new Phone();
        phone.launch();
        for (int i = 0; i < 10 && phone.top().getClass() != HomeActivity.class; i++) {
            phone.step("wait 300");
            phone.settle();
        }
        phone.step("tap 先逛逛");
        phone.settle();
        Accounts.tapMasksAway(phone);
        return phone;
    }

    /** On Home, logged out: the message tab asks for a login; fills it in and logs in. */
    static void loginFromMessageTab(Phone phone, String name, String password) throws Exception {
        phone.step("tap 消息");
        phone.settle();
        Accounts.loginOnScreen(phone, name, password);
    }
}

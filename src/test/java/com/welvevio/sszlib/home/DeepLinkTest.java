package com.welvevio.sszlib.home;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.my.activity.AboutPlatform;
import com.welvevio.sszlib.my.activity.LoginActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 3, a deep link: an http link with ?id=N on the app's host goes to Home, which asks the
 * server's paramConf for N and opens the page its RedirectParam names, also when it is running.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void linkOpensThePageItsParamConfNames() throws Exception {
        // the app isn't running; the user taps a link in another app
        Phone phone = new Phone();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://r.taskapp.example/s?id=3"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(HomeActivity.class.getName(), handler.activityInfo.name);
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        phone.open(link);
        phone.settle();

        // paramConf 3 names the about page
        assertEquals(AboutPlatform.class, phone.top().getClass());
        assertTrue(phone.texts().contains("关于平台"));
        // home keeps the link for its feed, out of sight
        phone.step("back");
        phone.settle();
        assertEquals(HomeActivity.class, phone.top().getClass());
        assertFalse(phone.texts().toString(), phone.texts().contains("http://r.taskapp.example/s?id=3"));

        // with the app running, a link to the gifts (paramConf 2) asks a logged-out user to log in
        phone.step("link https://www.taskapp.example/g?id=2");
        phone.settle();
        assertEquals(LoginActivity.class, phone.top().getClass());
    }
}

package com.welvevio.sszlib.market;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.market.activity.TaskExplainActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.TaskTestSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: the task explanation (village and building tasks) and the rules, from a village's home. */
@RunWith(RobolectricTestRunner.class)
public class TaskExplainTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void threeTabsLoadTheServersPages() throws Exception {
        Phone phone = new Phone();
        Accounts.passGuide(phone);
        TaskTestSupport.openVillage(phone, 201);
        phone.tap(phone.find("taskRuleTextView"));
        phone.settle();
        assertEquals(TaskExplainActivity.class, phone.top().getClass());

        String[] tabs = {"villageLayout", "buildingLayout", "regularLayout"};
        for (int i = 0; i < 3; i++) {
            phone.tap(phone.find(tabs[i]));
            phone.settle();
            String url = shadowOf(webView(phone.top().getWindow().getDecorView())).getLastLoadedUrl();
            assertTrue(url, url.endsWith("/demo/task/" + (i + 1) + ".html"));
            // the web view gets the page itself, the API reader (TaskRuleActivity) its envelope
            assertTrue(Accounts.page(url).startsWith("<html><body><h3>"));
        }
    }

    /** The web view shown. */
    private static WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}

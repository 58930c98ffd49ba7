package com.welvevio.sszlib.index;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.baidu.location.LocationClient;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.vega.model.base.IndexInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: the task feed on Home tab 0, from the location fix, with scene filter, sort orders,
 * paging, pull to refresh, the banner, a task group's screen, and the location dialog when location is off.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFeedTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    /** No fix kept from an earlier run of the app. */
    @Before
    public void noFix() {
        AppContant.bdLocation = null;
    }

    @After
    public void dropFix() {
        LocationClient.setFix(null);
    }

    /** Home as the launch screen opens it. */
    private void openHome() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtra("versionInfo", (Serializable) null);
        phone.open(home);
        phone.settle();
        com.welvevio.sszlib.Accounts.tapMasksAway(phone);
    }

    private ListView list() {
        return (ListView) ((ViewGroup) phone.top().findViewById(R.id.mListView)).getChildAt(0);
    }

    /** The tasks the feed holds, in order. */
    private List<IndexInfo.TaskVO> tasks() {
        ListAdapter adapter = list().getAdapter();
        List<IndexInfo.TaskVO> tasks = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof IndexInfo.TaskVO) {
                tasks.add((IndexInfo.TaskVO) adapter.getItem(i));
            }
        }
        return tasks;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (IndexInfo.TaskVO task : tasks()) {
            names.add(task.getName());
        }
        return names;
    }

    @Test
    public void feedFollowsTheFixSceneSortPagesAndRefresh() throws Exception {
        openHome();
        // No fix yet: the feed comes without a city and without distances.
        assertEquals("门店门头拍照", names().get(0));
        assertEquals(0, tasks().get(1).getDistance());

        // A task of a group opens the group's screen (TaskList) with the group's id.
        ListView feed = list();
        feed.setSelection(feed.getHeaderViewsCount() + names().indexOf("超市货架巡检·天河店"));
        phone.settle();
        Phone.tap(Phone.find(feed, "超市货架巡检·天河店"));
        Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynamicActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(130, group.getIntExtra("parentId", 0));
        assertEquals("TaskList", WelvevioReactManager.getInstance().getComponentName());
        feed.setSelection(0);
        phone.settle();

        // The phone gets a fix; pulled down, the feed asks for the location and comes again from it:
        // nearest first, with the server's distance, the Guangzhou tasks left out.
        phone.step("fix 22.5431,114.0579,深圳市,广东省,深圳市福田区");
        phone.step("pull mListView");
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("门店门头拍照  门"));
        assertEquals("小区门牌采集", names().get(1));
        assertEquals(1030, tasks().get(1).getDistance(), 10);
        assertEquals(10, names().size());

        // Scrolled to the end, the next page is appended.
        phone.step("scroll mListView");
        phone.settle();
        assertEquals(12, names().size());
        assertFalse(names().contains("便利店陈列检查"));

        // Pulled down again, the feed starts again from page 1.
        list().setSelection(0);
        phone.settle();
        phone.step("pull mListView");
        phone.settle();
        assertEquals(10, names().size());

        phone.step("tap 价格");
        phone.settle();
        assertEquals("新品体验问卷", names().get(0));
        phone.step("tap 收入");
        phone.settle();
        assertEquals("新手任务：完善资料", names().get(0));
        assertEquals(20, tasks().get(4).getSszCoin());
        assertEquals(10, tasks().get(5).getSszCoin());

        phone.step("tap 采集");
        phone.settle();
        assertEquals("小区门牌采集", names().get(0));
        for (String name : names()) {
            assertTrue(name, name.contains("采集"));
        }

        // The banner's slice opens its page, here behind the login.
        View page = clickable(phone.top().findViewById(R.id.flashView));
        page.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static View clickable(View v) {
        if (v instanceof ImageView && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withLocationOffTheDialogLeadsToTheSettings() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openHome();
        assertTrue(phone.texts().contains("定位服务未开启，请打开GPS"));
        // The feed still came, without a city.
        assertTrue(names().size() > 0);

        View settings = phone.find("设置");
        Phone.tap(settings);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }
}

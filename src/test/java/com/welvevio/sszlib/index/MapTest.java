package com.welvevio.sszlib.index;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.index.activity.MapActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the tasks in view on the map, opened from the feed's sort bar: a marker for each placed
 * task in the visible box, its card, the detail page, the hand-off to an outside map app and the
 * scene filter.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    @Before
    public void noFix() {
        AppContant.bdLocation = null;
    }

    @After
    public void dropFix() {
        LocationClient.setFix(null);
    }

    /** The task markers on the map (the own-location marker has another icon). */
    private List<Marker> taskMarkers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            Marker marker = (Marker) overlay;
            if (marker.getIcon().getResourceId() == R.drawable.sy_icon_map) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /** The newest window other than the activity's that holds the view. */
    private View window(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View found = null;
        for (String name : windows.getViewRootNames()) {
            View v = windows.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) {
                found = v;
            }
        }
        return found;
    }

    @Test
    public void showsTheTasksInViewAndHandsOneToAMapApp() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtra("versionInfo", (Serializable) null);
        phone.open(home);
        phone.settle();
        com.welvevio.sszlib.Accounts.tapMasksAway(phone);
        // The phone gets a fix between two tasks; the feed is pulled down and takes it.
        phone.step("fix 22.5390,114.0580,深圳市,广东省,深圳市福田区");
        phone.step("pull mListView");
        phone.settle();

        phone.step("tap mapLayout");
        phone.settle();
        assertTrue(phone.top() instanceof MapActivity);
        assertEquals("全部", ((TextView) phone.top().findViewById(R.id.searchNameTextView)).getText().toString());
        MapView mapView = (MapView) phone.top().findViewById(R.id.mapView);
        BaiduMap map = mapView.getMap();
        // Centred on the fix at zoom 15: the two tasks nearby, none of those further off.
        List<Marker> markers = taskMarkers(map);
        assertEquals(2, markers.size());

        // Tapped, a marker shows its task's card.
        Marker market = null;
        for (Marker marker : markers) {
            if (marker.getPosition().latitude == 22.5333) {
                market = marker;
            }
        }
        assertNotNull(market);
        Point p = map.getProjection().toScreenLocation(market.getPosition());
        phone.step("touch mapView " + p.x + "," + (p.y - 8));
        phone.settle();
        assertEquals("商场价签核查", ((TextView) window(R.id.addressDetailTextView)).getText().toString());
        assertEquals("地址：深圳市福田区益田路6001号", ((TextView) window(R.id.addressTextView)).getText().toString());
        assertEquals("10金币", ((TextView) window(R.id.tvIndexIntegral)).getText().toString());

        // Without a map app the phone says so; with one, navigation hands it the place and the address.
        window(R.id.navigationLayout).performClick();
        assertEquals("请先安装地图应用", ShadowToast.getTextOfLatestToast());
        ComponentName mapApp = new ComponentName("maps.app", "maps.app.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(mapApp);
        pm.addIntentFilterForActivity(mapApp, filter);
        window(R.id.navigationLayout).performClick();
        Intent handOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals("geo", handOff.getData().getScheme());
        assertTrue(handOff.getData().toString(), handOff.getData().toString().endsWith("?q=" + Uri.encode("深圳市福田区益田路6001号")));
        String[] latLng = handOff.getData().getSchemeSpecificPart().split("\\?")[0].split(",");
        assertEquals(22.53, Double.parseDouble(latLng[0]), 0.02);
        assertEquals(114.04, Double.parseDouble(latLng[1]), 0.02);

        window(R.id.detailButton).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), DynamicTaskWebviewDetailActivity.class), detail.getComponent());
        assertEquals(102, detail.getIntExtra("templateId", 0));

        // The scene filter asks again for one scene: no gathering task lies in view (the card's popup takes the first tap outside it and closes).
        phone.step("tap searchLayout");
        assertNull(window(R.id.navigationLayout));
        phone.step("tap searchLayout");
        phone.settle();
        textInWindows("采集").performClick();
        phone.settle();
        assertEquals("采集", ((TextView) phone.top().findViewById(R.id.searchNameTextView)).getText().toString());
        assertEquals(0, taskMarkers(map).size());
    }

    /** The text view showing the text in the newest window that has one. */
    private View textInWindows(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View found = null;
        for (String name : windows.getViewRootNames()) {
            View v = textIn(windows.getRootView(name), text);
            if (v != null) {
                found = v;
            }
        }
        return found;
    }

    private static View textIn(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = textIn(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

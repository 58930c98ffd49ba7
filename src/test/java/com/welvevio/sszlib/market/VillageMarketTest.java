package com.welvevio.sszlib.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.SearchActivity;
import com.welvevio.sszlib.market.activity.RegionVillageActvity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.utils.message.Redirects;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 50: the village market (nearest first), its areas and a region's villages, and the village
 * search with its history; the screens are opened by a server redirect.
 */
@RunWith(RobolectricTestRunner.class)
public class VillageMarketTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    @After
    public void dropFix() {
        LocationClient.setFix(null);
        AppContant.bdLocation = null;
    }

    @Test
    public void marketListsTheNearestVillagesFirstThenAnAreasVillages() throws Exception {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(22.541);
        fix.setLongitude(113.951);
        fix.setAddrStr("深圳市南山区科技园");
        LocationClient.setFix(fix);
        Accounts.passGuide(phone);
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.market.activity.MarketActivity", false));
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("4个小区"));
        assertTrue(texts.indexOf("科技园公寓") >= 0 && texts.indexOf("科技园公寓") < texts.indexOf("福华花园"));

        phone.step("tap chooseAreaLayout");
        phone.settle();
        assertTrue(phone.texts().containsAll(Arrays.asList("福田区", "2个小区", "罗湖区")));
        phone.step("tap 福田区");
        phone.settle();
        assertEquals(RegionVillageActvity.class, phone.top().getClass());
        assertTrue(phone.texts().containsAll(Arrays.asList("福华花园", "莲花北村")));
        assertFalse(phone.texts().contains("科技园公寓"));
    }

    @Test
    public void searchFindsVillagesAndKeepsItsHistory() throws Exception {
        Accounts.passGuide(phone);
        openSearch();
        assertFalse(phone.texts().contains("搜索历史"));
        phone.step("type villageNameEditText 花园");
        phone.step("tap searchTextView");
        phone.settle();
        assertTrue(phone.texts().contains("福华花园"));
        assertFalse(phone.texts().contains("莲花北村"));
        // the row handles its own tap, as on the phone
        View row = phone.find("福华花园");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        phone.settle();
        assertEquals(VillageHomeActivity.class, phone.top().getClass());
        phone.top().finish();
        phone.settle();
        // a search with no match drops the earlier results
        phone.step("type villageNameEditText 不存在");
        phone.step("tap searchTextView");
        phone.settle();
        assertFalse(phone.texts().contains("福华花园"));
        phone.step("back");
        phone.settle();

        // the keyword and the opened village are remembered; a history row searches again
        openSearch();
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("搜索历史", "花园", "福华花园")));
        phone.step("tap 花园");
        phone.settle();
        assertFalse(phone.texts().contains("搜索历史"));
        assertTrue(phone.texts().contains("福华花园"));
        phone.step("back");
        phone.settle();

        openSearch();
        phone.step("tap 清除搜索历史");
        phone.settle();
        phone.step("back");
        phone.settle();
        openSearch();
        assertFalse(phone.texts().contains("搜索历史"));
    }

    private void openSearch() throws Exception {
        Redirects.push(phone, Redirects.gotoJson("com.welvevio.sszlib.home.activity.SearchActivity", false));
        assertEquals(SearchActivity.class, phone.top().getClass());
    }
}

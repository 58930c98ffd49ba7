package com.welvevio.sszlib.multitask.react.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;
import com.welvevio.sszlib.my.activity.AboutPlatform;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The task detail's native helpers as its JavaScript calls them: the GPS check, the re-locate with
 * its failure dialog, and the router jump (goNextPage: ReactScreensTest; taskIsInDB: TaskModuleTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailModuleTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private ReactHost host;
    private DetailModule module;
    private final ReactHost.Answers js = new ReactHost.Answers();

    @Before
    public void setUp() {
        Bundle extras = new Bundle();
        extras.putInt("templateId", 101);
        host = ReactHost.open(DynamicTaskWebviewDetailActivity.class, extras);
        module = new DetailModule(host.context);
        host.resume();
    }

    @Test
    public void gpsOffIsReportedAndTheSettingsDialogShows() {
        LocationManager lm = (LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        module.isGPSOpen(js);
        ReactHost.idle();
        assertEquals(false, js.last());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ReactHost.texts(dialog).contains(host.activity.getString(R.string.gps_no_open_title)));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        module.isGPSOpen(js);
        assertEquals(true, js.last());
    }

    @Test
    public void failedFixShowsRetryDialogAndTheRetryWithAFixAnswersTrue() {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // no fix yet
        LocationClient.setFix(null);
        AppContant.bdLocation = null;
        module.startLocation(js);
        ReactHost.idle();
        ReactHost.idle();
        assertTrue(js.calls.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ReactHost.texts(dialog).contains(host.activity.getString(R.string.location_fail_title)));

        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setAddrStr("深圳市南山区科技园");
        LocationClient.setFix(fix);
        ReactHost.idle();
        js.calls.clear();
        ReactHost.tap(dialog, host.activity.getString(R.string.re_locate));
        ReactHost.idle();
        assertFalse(dialog.isShowing());
        assertEquals(true, js.last());
    }

    @Test
    public void goPageOpensTheNamedScreenOnlyWithNetwork() {
        String json = "{\"needsLogin\":false,\"type\":\"goto\",\"paramList\":[{\"keyType\":\"goActivity\","
                + "\"valueType\":\"String\",\"vaule\":\"com.welvevio.sszlib.my.activity.AboutPlatform\"}]}";
        module.goPage(json);
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(AboutPlatform.class.getName(), started.getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        module.goPage(json);
        assertEquals(null, shadowOf(host.activity).getNextStartedActivity());
        assertEquals(host.activity.getString(R.string.adq_network_fail), ShadowToast.getTextOfLatestToast());
    }
}

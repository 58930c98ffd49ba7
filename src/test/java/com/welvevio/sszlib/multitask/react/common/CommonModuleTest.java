package com.welvevio.sszlib.multitask.react.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The common helpers as the RN screens call them: the spinner, back, the server-style message
 * (toast or dialog, the tapped button's index back to JS) and the network check (goPage is the
 * router jump of DetailModuleTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonModuleTest {

    private ReactHost host;
    private CommonModule module;
    private final ReactHost.Answers js = new ReactHost.Answers();

    @Before
    public void setUp() {
        Bundle props = new Bundle();
        props.putString("componentName", "Income");
        host = ReactHost.open(DynamicActivity.class, props);
        module = new CommonModule(host.context);
        host.resume();
    }

    @Test
    public void loadingShowsAndHides() {
        module.showLoading(true);
        ReactHost.idle();
        PopupWindow spinner = shadowOf(host.activity.getApplication()).getLatestPopupWindow();
        assertTrue(spinner.isShowing());
        module.showLoading(false);
        ReactHost.idle();
        assertFalse(spinner.isShowing());
    }

    @Test
    public void backClosesTheScreen() {
        module.back();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void messageShowsAToastOrADialogWhoseTappedButtonGoesBack() {
        module.showMessage(JavaOnlyMap.of("result", "{\"dialogType\":1,\"msg\":\"已复制\"}"), js);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        module.showMessage(JavaOnlyMap.of("result", "{\"dialogType\":3,\"dialogTitle\":\"提现\",\"msg\":\"确定提现吗\","
                + "\"result\":\"{\\\"buttons\\\":[{\\\"name\\\":\\\"取消\\\",\\\"index\\\":0},"
                + "{\\\"name\\\":\\\"确定\\\",\\\"index\\\":1}]}\"}"), js);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ReactHost.texts(dialog).contains("确定提现吗"));
        ReactHost.tap(dialog, "确定");
        assertEquals(1, ((ReadableMap) js.last()).getInt("result"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void networkStateIsReported() {
        module.isConnectNetWork(js);
        assertEquals(true, js.last());
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        module.isConnectNetWork(js);
        assertEquals(false, js.last());
    }
}

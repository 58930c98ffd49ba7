package com.welvevio.sszlib.multitask.react.common;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The RN screens' toasts: plain, at the centre, and with a picture named by the JS. */
@RunWith(RobolectricTestRunner.class)
public class ToastModuleTest {

    @Test
    public void toastsShowTheJsText() {
        Bundle props = new Bundle();
        props.putString("componentName", "Scores");
        ReactHost host = ReactHost.open(DynamicActivity.class, props);
        ToastModule module = new ToastModule(host.context);
        host.resume();

        module.showToast("已保存", Toast.LENGTH_SHORT);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        module.showToastAtCenter("签到成功", Toast.LENGTH_LONG);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        module.showPictureToast("领取成功", Toast.LENGTH_SHORT, "btn_gray_lo");
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("领取成功", ((TextView) view.getChildAt(1)).getText().toString());
    }
}

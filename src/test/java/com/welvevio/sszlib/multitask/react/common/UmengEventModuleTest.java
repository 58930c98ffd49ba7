package com.welvevio.sszlib.multitask.react.common;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;
import com.welvevio.sszlib.multitask.react.RecordingMobclickAgent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The RN screens' analytics events reach Umeng's MobclickAgent as the JS names them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class UmengEventModuleTest {

    @Test
    public void eventsReachMobclickAgent() {
        Bundle props = new Bundle();
        props.putString("componentName", "dailyTasks");
        ReactHost host = ReactHost.open(DynamicActivity.class, props);
        UmengEventModule module = new UmengEventModule(host.context);
        host.resume();
        RecordingMobclickAgent.events.clear();

        module.umengEvent("VEGA_ANDROID_DAILY_TASK");
        module.umengCustomEvent("VEGA_ANDROID_TASK_TYPE", "photo");
        module.onEventValue("VEGA_ANDROID_COST_SSZ", 30);
        module.onEventValue("VEGA_ANDROID_COST_SSZ", 0);

        assertEquals(Arrays.asList("onEvent VEGA_ANDROID_DAILY_TASK",
                "onEvent VEGA_ANDROID_TASK_TYPE {taskType=photo}",
                "onEventValue VEGA_ANDROID_COST_SSZ {} 30"), RecordingMobclickAgent.events);
    }
}

package com.welvevio.reactnativelibs.core.umeng;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.welvevio.sszlib.multitask.react.RecordingMobclickAgent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JS's events and page views reach Umeng's MobclickAgent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class UmengModuleTest {

    @Test
    public void eventsAndPagesReachMobclickAgent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UmengModule module = new UmengModule(new ReactApplicationContext(activity));
        RecordingMobclickAgent.events.clear();

        module.onEvent("share");
        module.onEventWithLabel("share", "wechat");
        module.onPageStart("Income");
        module.onPageEnd("Income");

        assertEquals(Arrays.asList("onEvent share", "onEvent share wechat", "onPageStart Income", "onPageEnd Income"),
                RecordingMobclickAgent.events);
    }
}

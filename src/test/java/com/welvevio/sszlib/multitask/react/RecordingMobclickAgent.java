package com.welvevio.sszlib.multitask.react;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: keeps each event handed to Umeng's MobclickAgent as a line ("onEvent id label",
 * "onEventValue id {attrs} n", ...), so a test sees what the analytics would report.
 */
@Implements(MobclickAgent.class)
public class RecordingMobclickAgent {

    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String id) {
        events.add("onEvent " + id);
    }

    @Implementation
    protected static void onEvent(Context context, String id, String label) {
        events.add("onEvent " + id + " " + label);
    }

    @Implementation
    protected static void onEvent(Context context, String id, Map<String, String> attrs) {
        events.add("onEvent " + id + " " + new TreeMap<>(attrs));
    }

    @Implementation
    protected static void onEventValue(Context context, String id, Map<String, String> attrs, int value) {
        events.add("onEventValue " + id + " " + new TreeMap<>(attrs) + " " + value);
    }

    @Implementation
    protected static void onPageStart(String page) {
        events.add("onPageStart " + page);
    }

    @Implementation
    protected static void onPageEnd(String page) {
        events.add("onPageEnd " + page);
    }
}

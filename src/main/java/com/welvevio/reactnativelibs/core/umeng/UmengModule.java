package com.welvevio.reactnativelibs.core.umeng;

import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：JS 的事件和页面统计交给 MobclickAgent
 */
public class UmengModule extends BaseModule {

    public UmengModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void onEvent(String eventId) {
        MobclickAgent.onEvent(getReactApplicationContext(), eventId);
    }

    @ReactMethod
    public void onEventWithLabel(String eventId, String label) {
        MobclickAgent.onEvent(getReactApplicationContext(), eventId, label);
    }

    @ReactMethod
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @ReactMethod
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}

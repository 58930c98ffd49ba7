/*
 * Passes analytics events from React Native to UmengCustomEventManager with the current activity
 * as context, as a plain event, an event with a tag, or an event with an integer value. Calls made
 * while no activity is current are dropped without error.
 */
package com.welvevio.sszlib.multitask.react.common;

import android.app.Activity;

import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class UmengEventModule extends BaseModule {

    public UmengEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void umengEvent(String event) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            UmengCustomEventManager.account(activity, event);
        }
    }

    @ReactMethod
    public void umengCustomEvent(String event, String tagNmae) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // tagNmae is forwarded unchanged as the third argument to accountType.
            UmengCustomEventManager.accountType(activity, event, tagNmae);
        }
    }

    @ReactMethod
    public void onEventValue(String event, int value) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            UmengCustomEventManager.onEventValue(activity, event, value);
        }
    }
}

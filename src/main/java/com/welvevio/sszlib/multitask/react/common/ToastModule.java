/*
 * Forwards toast requests from React Native to ToastUtils with the current activity, in three
 * forms: plain, with a drawable, and centered. Every call is dropped silently when no activity is
 * current, and the duration is passed through unchanged.
 */
package com.welvevio.sszlib.multitask.react.common;

import android.app.Activity;

import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class ToastModule extends BaseModule {
    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showToast(String msg, int duration) {
        if (getCurrentActivity() != null) {
            ToastUtils.showToast(getCurrentActivity(), msg, duration);
        }
    }

    @ReactMethod
    public void showPictureToast(String msg, int duration, String pictureId) {
        Activity activity = getCurrentActivity();
        // An empty pictureId drops the toast even when msg has text.
        if (activity != null && !StringUtils.isEmpty(pictureId)) {
            // pictureId is resolved to a drawable id by ResourceIdUtils at call time.
            int resouseId = ResourceIdUtils.getDrawableId(activity, pictureId);
            ToastUtils.showPictureToast(activity, msg, duration, resouseId);
        }
    }

    @ReactMethod
    public void showToastAtCenter(String msg, int duration) {
        if (getCurrentActivity() != null) {
            ToastUtils.showToastAtCenter(getCurrentActivity(), msg, duration);
        }
    }
}

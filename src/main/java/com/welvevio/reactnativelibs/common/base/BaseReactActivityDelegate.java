package com.welvevio.reactnativelibs.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;

/**
 * RN 界面代理：把启动参数作为组件的初始 props 交给 JS
 */
public class BaseReactActivityDelegate extends ReactActivityDelegate {

    private Bundle bundle;

    public BaseReactActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    protected Bundle getLaunchOptions() {
        return bundle;
    }
}

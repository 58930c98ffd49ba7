package com.welvevio.sszlib.multitask.activity;

import android.os.Bundle;

import com.welvevio.libs.utils.LogUtils;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.sszlib.common.activity.BaseReactActivity;

public class DynamicActivity extends BaseReactActivity {
    private static final String TAG = DynamicActivity.class.getName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the component name held by the shared WelvevioReactManager, after the base setup.
        LogUtils.d(TAG,"componentName=" + WelvevioReactManager.getInstance().getComponentName());
    }
}

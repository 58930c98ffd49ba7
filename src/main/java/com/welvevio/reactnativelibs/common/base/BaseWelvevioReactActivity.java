/*
 * Hosts a React Native screen whose component name comes from a subclass, the launching intent's
 * componentName extra, or a shared manager default. onCreate prepares the window and the launch
 * bundle before the framework's own setup, hands that bundle to the delegate, and registers the
 * activity with the app manager. Resume and pause are reported to the analytics agent for session
 * timing.
 */
package com.welvevio.reactnativelibs.common.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.welvevio.AppConstants;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.StatusBarCompat;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.umeng.analytics.MobclickAgent;

/**
 * RN基类
 */
public class BaseWelvevioReactActivity extends ReactActivity{

    private String componentName; // RN组件名称

    protected BaseReactActivityDelegate delegate;

    protected Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because window features must be requested before any content
        // view is set.
        initStatuBar();
        initBundle();
        // A subclass that fills bundle in initBundle skips reading the intent, and then
        // componentName is not taken from the extras.
        if(bundle == null){
            getIntentExtras();
        }
        if (delegate != null) {
            delegate.setBundle(bundle);
        }
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    protected void initBundle() {

    }

    /**
     * 初始化状态栏
     */
    protected void initStatuBar(){
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        if(!StringUtils.isEmpty(AppConstants.STATU_BAR_COLOR)){
            int color = Color.parseColor(AppConstants.STATU_BAR_COLOR);
            StatusBarCompat.setStatusBarMode(this, color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//统计时长
    }

    private void getIntentExtras() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("componentName")) {
                componentName = bundle.getString("componentName");
            }
        }
    }

    /**
     * rn初始化名称
     */
    protected String initComponentName(){
        return componentName;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        componentName = initComponentName();
        // An empty or null name from initComponentName falls back to the manager's component name.
        delegate = new BaseReactActivityDelegate(this, StringUtils.isEmpty(componentName)
                ? WelvevioReactManager.getInstance().getComponentName() : componentName);
        return delegate;
    }

    @Override
    protected String getMainComponentName() {
        return componentName;
    }
}

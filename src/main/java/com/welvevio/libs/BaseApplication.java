package com.welvevio.libs;

import android.app.Application;
import android.content.Context;

import com.welvevio.libs.utils.VolleyTools;

/**
 * 基础 Application：保存应用上下文，创建时先读配置（initConfig），再做其他初始化。
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The configuration must be in place before anything reads AppConstant (or loads the
        // path constants built from AppConstant.PROJECT_NAME).
        initConfig();
        VolleyTools.init(this);
    }

    /**
     * 读取配置，子类实现
     */
    protected void initConfig() {
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.getApplicationContext();
    }
}

package com.welvevio.reactnativelibs.common.manager;

/**
 * 记录下一个要打开的 RN 组件名称
 */
public class WelvevioReactManager {

    private static WelvevioReactManager instance;

    private String componentName;

    private WelvevioReactManager() {
    }

    public static synchronized WelvevioReactManager getInstance() {
        if (instance == null) {
            instance = new WelvevioReactManager();
        }
        return instance;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
}

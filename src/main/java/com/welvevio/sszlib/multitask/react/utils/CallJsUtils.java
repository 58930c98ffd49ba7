package com.welvevio.sszlib.multitask.react.utils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 原生向 JS 发送事件
 */
public class CallJsUtils {

    /**
     * RN 还没启动时 context 为 null，事件丢弃
     */
    public static void callJS(ReactContext context, String eventName, WritableMap params) {
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}

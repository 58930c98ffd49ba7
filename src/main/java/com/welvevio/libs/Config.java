package com.welvevio.libs;

/**
 * 热力图版本（appId 为 2）的开关，由 config.properties 设置
 */
public class Config {

    /** 是否隐藏定位更新框 */
    public static boolean isHideGPSDialog = false;

    /** 是否开始强制刷新 */
    public static boolean isStartTask = false;
}

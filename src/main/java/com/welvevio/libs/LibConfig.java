package com.welvevio.libs;

/**
 * 库的开关
 */
public class LibConfig {

    /** 页面启动时是否收集版本信息 */
    public static boolean collectVersionEnabled = false;
}

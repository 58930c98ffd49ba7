package com.welvevio.sszlib.multitask.utils.push;

import com.welvevio.libs.utils.LogUtils;

/**
 * 热更新日志
 */
public class CodePushUtils {

    /**
     * 记录加载的 JS bundle 地址
     */
    public static void logBundleUrl(String path) {
        LogUtils.d("Loading JS bundle from \"" + path + "\"");
    }
}

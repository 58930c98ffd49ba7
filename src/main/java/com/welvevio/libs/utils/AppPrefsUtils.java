package com.welvevio.libs.utils;

import android.content.Context;

/**
 * 应用状态
 */
public class AppPrefsUtils {

    /**
     * 应用是否在前台
     */
    public static boolean isAppForeground(Context context) {
        return AppInfoUtils.isAppOnForeground(context);
    }
}

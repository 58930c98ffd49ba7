package com.welvevio.libs.utils.shake;

import android.content.Intent;

/**
 * 用户的截屏授权（MediaProjection 的授权结果），ShowBug 据此截取整个屏幕
 */
public class ShakeEntity {

    private static int screenResult;

    private static Intent screenIntent;

    private static boolean isAllowScreenManager = false;

    public static int getScreenResult() {
        return screenResult;
    }

    public static void setScreenResult(int resultCode) {
        screenResult = resultCode;
    }

    public static Intent getScreenIntent() {
        return screenIntent;
    }

    public static void setScreenIntent(Intent data) {
        screenIntent = data;
    }

    public static boolean isAllowScreenManager() {
        return isAllowScreenManager;
    }

    public static void setIsAllowScreenManager(boolean allow) {
        isAllowScreenManager = allow;
    }
}

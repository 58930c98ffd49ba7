package com.welvevio.libs.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 屏幕状态
 */
public class ScreenObserver {

    /**
     * 是否处于锁屏界面
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }
}

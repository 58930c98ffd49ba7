package com.welvevio.libs.utils;

import android.util.Log;

import com.welvevio.libs.AppConstant;

/**
 * 日志工具，AppConstant.IS_SHOW_LOG 为 true 时才输出
 */
public class LogUtils {

    private static final String TAG = "welvevio";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AppConstant.IS_SHOW_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (AppConstant.IS_SHOW_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (AppConstant.IS_SHOW_LOG) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (AppConstant.IS_SHOW_LOG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}

package com.welvevio.libs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * 应用信息：版本、meta-data、安装、前台判断、首次使用标记
 */
public class AppInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 清单中 application 的 meta-data 值，没有时为 null
     */
    public static String getMeteData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getMeteData: " + e.getMessage());
        }
        return null;
    }

    /**
     * 安装 APK 文件
     */
    public static void installApk(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有能处理该 Intent 的页面
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * 当前版本是否第一次使用：key 下记的版本号与当前版本不同时为 true，并记下当前版本
     */
    public static boolean isFirtUse(Context context, String key) {
        int versionCode = getAppVersionCode(context);
        SharedPreferencesData preferences = SharedPreferencesData.getInstance();
        if (preferences.getInt(key, -1) != versionCode) {
            preferences.putInt(key, versionCode);
            return true;
        }
        return false;
    }

    /**
     * key 对应的引导层在当前版本是否还没看过（key 下记的是看过时的版本号，没看过为 0）
     */
    public static boolean isFirstVisibleDiv(Context context, String key) {
        return SharedPreferencesData.getInstance().getInt(key, 0) != getAppVersionCode(context);
    }

    /**
     * 记下 key 对应的引导层在当前版本已看过
     */
    public static void updateFirstVisibleDivStatus(Context context, String key) {
        SharedPreferencesData.getInstance().putInt(key, getAppVersionCode(context));
    }
}

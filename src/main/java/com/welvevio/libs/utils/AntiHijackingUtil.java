package com.welvevio.libs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 界面劫持检测（5.0 以下）：页面进入后台时，前台应是本应用、桌面或锁屏，否则可能被其他应用覆盖
 */
public class AntiHijackingUtil {

    /**
     * 前台是否安全（本应用、桌面或锁屏）
     */
    @SuppressWarnings("deprecation")
    public static boolean checkActivity(Activity activity) {
        if (ScreenObserver.isScreenLocked(activity)) {
            return true;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return true;
        }
        String topPackage = tasks.get(0).topActivity.getPackageName();
        if (topPackage.equals(activity.getPackageName())) {
            return true;
        }
        return isHome(activity, topPackage);
    }

    private static boolean isHome(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : homes) {
            if (packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}

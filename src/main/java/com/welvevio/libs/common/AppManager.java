package com.welvevio.libs.common;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理：页面创建时入栈，结束时出栈，可按类结束页面或退出应用。
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();

    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public int size() {
        return activityStack.size();
    }

    /**
     * 当前 Activity（最后入栈的），栈空时为 null
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 结束指定的 Activity；它已不在栈中时（如 onDestroy 里再次调用）只确保它结束
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中指定类的全部 Activity
     */
    public void finishActivity(Class<?> cls) {
        Stack<Activity> copy = new Stack<Activity>();
        copy.addAll(activityStack);
        for (Activity activity : copy) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 栈中是否有指定类的 Activity
     */
    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 栈中第 index 个（从 0 起，栈底为 0）是否是指定类的 Activity
     */
    public boolean isThatActivity(int index, Class<?> cls) {
        if (index < 0 || index >= activityStack.size()) {
            return false;
        }
        return activityStack.get(index).getClass().equals(cls);
    }

    /**
     * 结束全部 Activity
     */
    private void finishAllActivity() {
        Stack<Activity> copy = new Stack<Activity>();
        copy.addAll(activityStack);
        for (Activity activity : copy) {
            finishActivity(activity);
        }
        activityStack.clear();
    }

    /**
     * 退出应用：结束全部 Activity 并结束进程
     */
    public void appExit() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

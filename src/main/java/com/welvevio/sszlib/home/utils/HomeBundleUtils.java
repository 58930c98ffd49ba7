/*
 * Holds constant keys and one jump descriptor for home-screen navigation. GROWTHPARAM carries the
 * same JSON as the param of Tab.GROWTHTASK: a goto to a dynamic activity that needs login. The
 * position and switchTab keys match the goParams keys inside the other Tab descriptors.
 */
package com.welvevio.sszlib.home.utils;

/**
 * <p>HomeBundleUtils类：主页传递数据</p>
 */

public class HomeBundleUtils {
    /**
     * 成长任务
     */
    public final static String GROWTHPARAM = "{\"bizId\":\"\",\"info\":null,\"needsLogin\":true,\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\",\"valueType\":\"String\",\"vaule\":\"com.audaque.suishouzhuan.multitask.activity.AudaqueDynamicActivity\"},{\"key\":\"componentName\",\"keyType\":\"goParams\",\"valueType\":\"String\",\"vaule\":\"dailyTasks\"}],\"type\":\"goto\",\"vaule\":\"\"}";

    /**
     * 跳转 tab标志
     */
    public static final String switchTab = "switchTab";
    // 位置
    public static final String position = "position";

    public static final String messageNumber = "messageNumber";

    public static final String filePath = "filePath";

    public static final String loginOut = "loginOut";

    public static final String registerStatus = "registerStatus";

    public static final String versionInfo = "versionInfo";

    public static final String update = "update";
}

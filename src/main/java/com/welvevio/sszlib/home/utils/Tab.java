/*
 * Enumerates six tab kinds, each pairing a display name, an integer index and a JSON goto
 * descriptor. SwitchTabUtils compares list entries against getIndex and fills default entries
 * through the static getParam(int) lookup. Indices run from 0 to 5, but RANK's descriptor carries
 * position 2. GROWTHTASK, at index 2, opens a separate login-gated activity rather than a home
 * position.
 */
package com.welvevio.sszlib.home.utils;

public enum Tab {
    /**
     * Each home-tab descriptor names the home activity with a position goParam and switchTab set
     * to true, and needsLogin is false.
     */
    INDEX("首页", 0, "{\"bizId\":\"\",\"info\":null,\"needsLogin\":false,\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\",\"valueType\":\"\",\"vaule\":\"com.audaque.suishouzhuan.home.activity.HomeActivity\"},{\"key\":\"position\",\"keyType\":\"goParams\",\"valueType\":\"int\",\"vaule\":\"0\"},{\"key\":\"switchTab\",\"keyType\":\"goParams\",\"valueType\":\"boolean\",\"vaule\":true}],\"type\":\"goto\",\"value\":\"\"}"),
    TASK("任务", 1, "{\"bizId\":\"\",\"info\":null,\"needsLogin\":false,\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\",\"valueType\":\"\",\"vaule\":\"com.audaque.suishouzhuan.home.activity.HomeActivity\"},{\"key\":\"position\",\"keyType\":\"goParams\",\"valueType\":\"int\",\"vaule\":\"1\"},{\"key\":\"switchTab\",\"keyType\":\"goParams\",\"valueType\":\"boolean\",\"vaule\":true}],\"type\":\"goto\",\"value\":\"\"}"),
    GROWTHTASK("成长任务", 2, "{\"bizId\":\"\",\"info\":null,\"needsLogin\":true,\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\",\"valueType\":\"String\",\"vaule\":\"com.audaque.suishouzhuan.multitask.activity.AudaqueDynamicActivity\"},{\"key\":\"componentName\",\"keyType\":\"goParams\",\"valueType\":\"String\",\"vaule\":\"dailyTasks\"}],\"type\":\"goto\",\"vaule\":\"\"}"),
    MESSAGE("消息", 3, "{\"bizId\":\"\",\"info\":null,\"needsLogin\":false,\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\",\"valueType\":\"\",\"vaule\":\"com.audaque.suishouzhuan.home.activity.HomeActivity\"},{\"key\":\"position\",\"keyType\":\"goParams\",\"valueType\":\"int\",\"vaule\":\"3\"},{\"key\":\"switchTab\",\"keyType\":\"goParams\",\"valueType\":\"boolean\",\"vaule\":true}],\"type\":\"goto\",\"value\":\"\"}"),
    MINE("我的", 4, "{\"bizId\":\"\",\"info\":null,\"needsLogin\":false,\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\",\"valueType\":\"\",\"vaule\":\"com.audaque.suishouzhuan.home.activity.HomeActivity\"},{\"key\":\"position\",\"keyType\":\"goParams\",\"valueType\":\"int\",\"vaule\":\"4\"},{\"key\":\"switchTab\",\"keyType\":\"goParams\",\"valueType\":\"boolean\",\"vaule\":true}],\"type\":\"goto\",\"value\":\"\"}"),
    RANK("贡献榜", 5, "{\"bizId\":\"\",\"info\":null,\"needsLogin\":false,\"paramList\":[{\"key\":\"\",\"keyType\":\"goActivity\",\"valueType\":\"\",\"vaule\":\"com.audaque.suishouzhuan.home.activity.HomeActivity\"},{\"key\":\"position\",\"keyType\":\"goParams\",\"valueType\":\"int\",\"vaule\":\"2\"},{\"key\":\"switchTab\",\"keyType\":\"goParams\",\"valueType\":\"boolean\",\"vaule\":true}],\"type\":\"goto\",\"value\":\"\"}")
    ;
    private String name;
    private int index;
    // 跳转参数（JSON）
    private String param;

    public String getName() {
        return name;
    }

    /**
     * Setters change the single shared enum constant, so a new value is seen by every later caller
     * in the process, including SwitchTabUtils and getParam(int).
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Changing an index alters which list entries SwitchTabUtils matches and which descriptor
     * getParam(int) finds.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    Tab(String name, int index, String param) {
        this.name = name;
        this.index = index;
        this.param = param;
    }

    // 按下标查找跳转参数，找不到返回 null
    public static String getParam(int index) {
        // Scans in declaration order and returns the first match. For example, 5 yields RANK's
        // descriptor and 6 yields null.
        for (Tab c : Tab.values()) {
            if (c.getIndex() == index) {
                return c.param;
            }
        }
        return null;
    }

}

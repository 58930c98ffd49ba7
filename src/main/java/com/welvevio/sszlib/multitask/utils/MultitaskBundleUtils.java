/*
 * String key constants gathered in one class, with no logic. Seventeen of the twenty values repeat
 * the field name. AUTH_STATUS, AUTHREALNAME_NUM and taskUrl use different text (for example
 * taskUrl is "taskurl"), so entries must be read and written through the constants rather than by
 * spelling out the field names.
 */
package com.welvevio.sszlib.multitask.utils;

public class MultitaskBundleUtils {
    /**
     * 我的任务传递的key
     */
    public static final String address = "address";
    /**
     * 业务执行节点id
     */
    public static final String taskId = "taskId";
    public static final String parentId = "parentId";
    public static final String sceneType = "sceneType";
    /**
     * 是否定点片区
     */
    public static final String isFixedPointGeneralize = "isFixedPointGeneralize";
    /**
     * taskid或者orderid
     */
    public static final String taskInfo = "taskInfo";
    public static final String orderType = "orderType";
    /**
     * Latitude and longitude are separate keys, so a position is carried as two entries.
     */
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";

    /**
     * 是否新手引导任务
     */
    public static final String isNewbieGuideTask = "isNewbieGuideTask";
    public static final String isShowSignRed = "isShowSignRed";

    /**
     * 保存认证状态Key  0未认证，1认证通过， 2认证中 3 认证未通过
     */
    public static final String AUTH_STATUS = "authStatus";

    /**
     * 实名认证状态
     */
    public static final String AUTHREALNAME_NUM = "AuthRealNameNumber";
    /**
     * 服务器url
     */
    public static final String url = "url";

    /**
     * 跳转页面的title
     */
    public static final String title = "title";
    /**
     * webview中taskurl
     */
    public static final String taskUrl = "taskurl";

    /**
     * 调用拍照传递模板id
     */
    public static final String templateId = "templateId";
    /**
     * 跳转的Fragment标志
     */
    public static final String type ="type";

    public static final String city = "city";

    public static final String taskTitle = "taskTitle";


    /**
     * 是否有等级
     */
    public static final String isShowGrowth = "isShowGrowth";
}

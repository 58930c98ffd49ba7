package com.welvevio;

import com.welvevio.libs.AppConstant;
import com.baidu.location.BDLocation;

/**
 * 应用程序常量类，封装了应用中配置性常量
 */
public class AppConstants {

    /**
     * The paths below all share the "/welvevio/" + PROJECT_NAME prefix and end with a slash, so a
     * file name can be appended directly.
     */
    public static String APP_FILE_APK;
    /**
     * 新版本安装包保存目录
     */
    public static String NEW_APK = "/welvevio/" + AppConstant.PROJECT_NAME + "/.apk/";
    /**
     * The leading dot hides these folders on Unix-like file systems. PHOTO_SCAN has no dot and
     * stays visible.
     */
    public static String PHOTO_MENU = "/welvevio/" + AppConstant.PROJECT_NAME + "/.photo/";
    public static String PHOTO_SMALL = "/welvevio/" + AppConstant.PROJECT_NAME + "/.photoSmall/";
    public static String PHOTO_HEAD = "/welvevio/" + AppConstant.PROJECT_NAME + "/.photoHead/";
    public static String PHOTO_SCAN = "/welvevio/" + AppConstant.PROJECT_NAME + "/scan/";
    public static final String WELVEVIO_IS_FIRST_LAUNCH = "WELVEVIO_IS_FIRST_LAUNCH";
    /**
     * 是否允许后台下载
     */
    public static final String ALLOW_BACKGROUND_DOWNLOAD_APK = "ALLOW_BACKGROUND_DOWNLOAD_APK";
    /**
     * 是否需要持续定位
     */
    public static boolean isNeedPersistentLocation = false;

    /**
     * 当前定位信息
     */
    public static BDLocation bdLocation;

    /**
     * 状态栏颜色
     */
    public static String STATU_BAR_COLOR = "";

    /**
     * 友盟分享相关的需要的名字
     */
    public static final String APP_NAME_DESCRIPTOR = "com.umeng.share";

    public static final String UMENG_SHARE_JSON_FILE_NAME = "umengShare.json";
}

package com.welvevio.libs;

/**
 * 全局配置：由 Application 的 initConfig() 从 assets/config.properties 读入（部分可被偏好设置覆盖），各处只读。
 * initConfig() 运行前不可加载 com.welvevio.AppConstants 和 AppContant，它们的路径常量要用 PROJECT_NAME。
 */
public class AppConstant {

    /** 应用编号（config.properties 的 appId） */
    public static int APP_ID;

    /** 是否打印日志（isLog） */
    public static boolean IS_SHOW_LOG;

    /** 是否调试模式（isDebug，偏好 IS_DEBUG_KEY 优先） */
    public static boolean IS_DEBUG;

    /** 工程资源文件目录名称（fileCatalog），用于 /welvevio/PROJECT_NAME/ 下的各目录 */
    public static String PROJECT_NAME;

    /** 接口根地址（url，偏好 SERVER_URL_ROOT_KEY 优先） */
    public static String SERVER_URL_ROOT;

    /** 资源地址（resourceUrl） */
    public static String SERVER_RESOUCE_URL;

    /** 微信页面地址（wenxinUrl） */
    public static String SERVER_RESOUCE_NEW_URL;

    /** bundle 地址（bundleUrl） */
    public static String SERVER_BUNDLE_URL;

    /** wifi 下是否允许后台下载新版本（偏好未设置时的默认值） */
    public static boolean IS_ALLOW_BACKGROUND_DOWNLOAD = true;

    /** 提交任务后是否自动清除任务图片（偏好未设置时的默认值） */
    public static boolean IS_ALLOW_SELF_MOTION_CLEAR_FILE = false;

    /** 是否正在下载新版本安装包 */
    public static boolean IS_DOWNLOADING = false;

    /** 是否正在后台下载新版本 */
    public static boolean IS_DOWNLOADING_VERSION = false;
}

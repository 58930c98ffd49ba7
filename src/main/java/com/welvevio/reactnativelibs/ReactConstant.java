package com.welvevio.reactnativelibs;

/**
 * React Native 配置：由 Application 的 initConfig() 从 assets/config.properties 读入。
 */
public class ReactConstant {

    /** 是否 jsbundle 调试模式（isReactDebug，偏好 IS_REAC_DEBUG_KEY 优先） */
    public static boolean IS_REACT_DEBUG;

    /** RN 版本文件地址（reactUpdateUrl） */
    public static String REACT_UPDATE_URL;

    /** RN bundle 压缩包下载地址（reactZipDownloadUrl） */
    public static String REACT_DOWNLOAD_FILE_URL;

    /** RN 页面之后打开的界面（reactNextActivityName） */
    public static String REACT_NEEXT_ACITVITY_NAME;
}

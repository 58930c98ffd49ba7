package com.welvevio.utils;

/**
 * 按应用编号（config.properties 的 appId）给出各应用的安装包名、MD5 文件名和应用类型。
 * 应用 1 的安装包为 SuiShouZhuan.apk，其 MD5 文件为 /SuiShouZhuan.md5（同 UrlContant.APP_MD5_PATH）；
 * 其余应用在名字后加编号，各自的文件互不覆盖。
 */
public class WelvevioAppManager {

    private static final String APP_NAME = "SuiShouZhuan";

    private static String getBaseName(int appId) {
        return appId == 1 ? APP_NAME : APP_NAME + appId;
    }

    /**
     * 安装包文件名
     */
    public static String getAppName(int appId) {
        return getBaseName(appId) + ".apk";
    }

    /**
     * 安装包 MD5 文件的路径（接在 bundle 地址之后）
     */
    public static String getAppMD5(int appId) {
        return "/" + getBaseName(appId) + ".md5";
    }

    /**
     * 传给 RN 和网页的应用类型
     */
    public static String getAppType(int appId) {
        return String.valueOf(appId);
    }
}

package com.welvevio.libs.utils;

import com.welvevio.libs.AppConstant;

/**
 * 按 AppConstant 中的服务器配置拼接各类地址
 */
public class CommonUtils {

    /**
     * 接口地址：接口根地址 + path
     */
    public static String getRequestAddressUrl(String path) {
        return AppConstant.SERVER_URL_ROOT + path;
    }

    /**
     * 接口服务器上的 H5 页面（/demo/...）的根地址
     */
    public static String getHtmlUrl() {
        return AppConstant.SERVER_URL_ROOT;
    }

    /**
     * 资源服务器根地址
     */
    public static String getResourceUrl() {
        return AppConstant.SERVER_RESOUCE_URL;
    }

    /**
     * 微信页面地址：微信页面根地址 + path
     */
    public static String getWeiXinUrl(String path) {
        return AppConstant.SERVER_RESOUCE_NEW_URL + path;
    }

    /**
     * 安装包 MD5 文件的地址：下载服务器根地址 + 文件路径
     */
    public static String getFileMD5Path(String md5FilePath) {
        return AppConstant.SERVER_BUNDLE_URL + md5FilePath;
    }
}

package com.welvevio.libs.utils;

/**
 * 请求地址的拼接：相对路径补上接口根地址，完整地址原样使用
 */
public class UrlUtils {

    public static String getUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return CommonUtils.getRequestAddressUrl(url);
    }

    /**
     * 先把地址中的特殊符号（= 和 +）转义为 %3d、%2b，再同 getUrl 拼接
     */
    public static String getUrlForSpecialMark(String url) {
        if (url == null) {
            return null;
        }
        return getUrl(url.replace("=", "%3d").replace("+", "%2b"));
    }
}

/*
 * Builds an H5 page URL from the resource base URL, a path segment chosen by build mode, and the
 * given page path.
 */
package com.welvevio.sszlib.utils;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.CommonUtils;

/**
 * h5页面跟地址
 */

public class UrlResources {
    /**
     * 根据服务器环境获取H5路径
     * @param URL 具体页面路径
     */
    public static String getHtmlResourceUrlByServerType(String URL) {
        String url = "";
        // Release builds use /app and debug builds use /devApp. URL is appended unchanged, so no
        // separator is added.
        if (!AppConstant.IS_DEBUG) {
            url = CommonUtils.getResourceUrl() + "/app";
        } else {
            url = CommonUtils.getResourceUrl() + "/devApp";
        }
        url += URL;
        return url;
    }
}

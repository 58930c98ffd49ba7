/*
 * Prepares WebView cookies and debug URLs. getTaskCookies builds five cookie strings (stored auth
 * code, longitude, latitude, server root and app version) that share the same Max-Age, domain and
 * Path attributes. setCookies sends them to synCookies for the server root, which clears existing
 * cookies before setting the new ones. The cookie domain comes from the static DOMAIN set through
 * setDomain, falling back to DOMAIN_DEFAULT. getDebugUrl swaps a URL's host prefix for a stored
 * debug host.
 */
package com.welvevio.sszlib.multitask.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.utils.LocationUtils;

/**
 * 公共UTILS
 */
public class WebViewUtils {
    /**
     * Format template in which %1$s takes the domain; for example ".x" gives "; Max-Age=360000;
     * domain=.x; Path=/".
     */
    public static String COOKIE_INFO = "; Max-Age=360000; domain=%1$s; Path=/";
    /**
     * Shared static state. It stays null until setDomain is called, and both null and empty fall
     * back to DOMAIN_DEFAULT.
     */
    public static String DOMAIN;
    public static final String DOMAIN_DEFAULT = ".webapp.example";

    public static String[] getTaskCookies(Context context) {
        String authNo = SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "");
        String cookieInfo;
        if (!StringUtils.isEmpty(DOMAIN)) {
            cookieInfo = String.format(COOKIE_INFO, DOMAIN);
        } else {
            cookieInfo = String.format(COOKIE_INFO, DOMAIN_DEFAULT);
        }
        // The stored auth code is used as it is, with only the attributes appended; an empty
        // stored value leaves just the attributes.
        authNo = authNo + cookieInfo;
        // 经度
        String longLat = "LNG=" + LocationUtils.getLongitude() + cookieInfo;
        // 纬度
        String latLon = "LAT=" + LocationUtils.getLatitude() + cookieInfo;
        // 服务器地址
        String serverUrl = "serverUrl=" + AppConstant.SERVER_URL_ROOT
                + cookieInfo;
        // app版本号
        String currentVersion = AppInfoUtils.getAppVersionName(context);
        // The version name gets a fixed "_0" suffix, so "1.2.3" becomes "VERSIONCODE=1.2.3_0".
        currentVersion = "VERSIONCODE=" + currentVersion + "_0" + cookieInfo;
        LogUtils.d("urlCookies=====" + serverUrl);
        String[] urlCookies = new String[]{authNo, longLat, latLon, serverUrl, currentVersion};
        return urlCookies;
    }

    /**
     * 动态添加domain
     *
     * @param domain
     */
    public static void setDomain(String domain) {
        // Null is ignored, so a previous domain stays. An empty string is stored, but
        // getTaskCookies then uses the default.
        if (domain != null) {
            DOMAIN = domain;
        }

    }

    /**
     * 修改webview进行本地调试的地址
     *
     * @return
     */
    public static String getDebugUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            SharedPreferencesData sharedPreferencesData = SharedPreferencesData.getInstance();
            String webUrlHost = sharedPreferencesData.getString("WEB_VIEW_DEBUG_URL", "");
            if (!StringUtils.isEmpty(webUrlHost)) {
                int startIndex = url.indexOf("://");
                int end = startIndex + "://".length();
                int lastIndex = url.indexOf(".webapp.example");
                if (lastIndex > end) {
                    String resultUrl = url.substring(end, lastIndex);
                    url = url.replace(resultUrl, webUrlHost);
                }
            }
        }
        return url;
    }

    /***
     * 配置webview中Cookie信息
     * @param context
     */
    public static void setCookies(Context context) {
        String serverUrl = AppConstant.SERVER_URL_ROOT;
        String[] urlCookies = getTaskCookies(context);
        synCookies(context, serverUrl, urlCookies);
    }

    /**
     * 同步一下cookie
     *
     * @param context
     * @param url
     */
    public static void synCookies(Context context, String url, String... cookies) {
        // An empty URL returns early and leaves the existing cookies untouched.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Existing cookies are cleared before the new ones are set so that values from an
            // earlier session do not remain; flush then writes the cookie store to persistent
            // storage.
            cookieManager.removeAllCookies(null);
            cookieManager.setAcceptCookie(true);
            if (cookies != null && cookies.length > 0) {
                for (int index = 0; index < cookies.length; index++) {
                    cookieManager.setCookie(url, cookies[index]);
                }
            }
            //同步代码
            cookieManager.flush();
        } else {
            // Before Lollipop, CookieSyncManager has to be created before CookieManager is used,
            // and sync() pushes the changes to storage.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            //同步代码
            CookieSyncManager.getInstance().startSync();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            if (cookies != null && cookies.length > 0) {
                for (int index = 0; index < cookies.length; index++) {
                    cookieManager.setCookie(url, cookies[index]);
                }
            }
            //同步代码
            CookieSyncManager.getInstance().sync();
        }
    }
}

package com.welvevio.common.umeng.vo;

import java.io.Serializable;

/**
 * 第三方平台的应用 key（assets/umengShare.json，属性名同文件中的键）：微信、QQ、新浪微博
 */
public class ThirdKeyVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String QQAppId;
    private String QQAppKey;
    private String WXAppId;
    private String WXAppSecret;
    private String SinaWeiboKey;
    private String SinaWeiboSecret;
    private String RedirectUrl;

    public ThirdKeyVO(String QQAppId, String QQAppKey, String WXAppId, String WXAppSecret) {
        this.QQAppId = QQAppId;
        this.QQAppKey = QQAppKey;
        this.WXAppId = WXAppId;
        this.WXAppSecret = WXAppSecret;
    }

    public String getQQAppId() {
        return QQAppId;
    }

    public String getQQAppKey() {
        return QQAppKey;
    }

    public String getWXAppId() {
        return WXAppId;
    }

    public String getWXAppSecret() {
        return WXAppSecret;
    }

    public String getSinaWeiboKey() {
        return SinaWeiboKey;
    }

    public String getSinaWeiboSecret() {
        return SinaWeiboSecret;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }
}

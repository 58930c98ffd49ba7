/*
 * Key names, plus one int marker, for values passed between screens; the class only holds
 * constants and has no behaviour.
 */
package com.welvevio.sszlib.my.utils;

/**
 * 跳转参数
 *
 */
public class MyBundleUtils {
    /**
     * 登录注销
     */
    public static final String isLogin = "isLogin";
    public static final String thirdLoginType = "thirdLoginType";
    /**
     * 是否是第三方登录
     */
    public static final String thirdLogin = "thirdLogin";
    /**
     * 微信等第三方登录信息
     */
    public static final String otherInfo = "otherInfo";
    /**
     * tab位置
     */
    public static final String position = "position";

    public static final String type = "type";

    public static final int LoginOutMarking = 1;// 登录注销标记
    /**
     * Same text as type, so both constants address the same entry when used as keys.
     */
    public static final String LoginType = "type";
}

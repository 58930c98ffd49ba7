/*
 * Keeps the logged-in user's state in static fields shared by the whole process and derives login
 * status from values held in SharedPreferencesData. The user object is either set directly or
 * reloaded from the JSON cached under AppContant.USER_INFO, and getUserId falls back to the static
 * userId when no user object is held. isFirstIndex and isChangeAccount act as flags: the first
 * clears itself on read, and the second is raised by setUserName and cleared only through
 * setChange.
 */
package com.welvevio.sszlib;

import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.vega.model.EncryptUtil;
import com.welvevio.vega.model.user.AchievementInfo;
import com.welvevio.vega.model.user.MyUserInfo;
import com.welvevio.vega.model.user.UserInfo;

import java.util.List;

/**
 * 登录用户管理
 */
public class AppUserManager {
    public final static int REQUEST_USER_LOGIN = 1;
    public final static int REQUEST_MY_USER_INFO = 6;
    public final static int ERROR_CODE_LOGIN = 10000;
    public final static int LOGIN_REQUEST_CODE = 2;

    private static final String TEMP_PREFIX = "_";

    private static List<AchievementInfo> achievementList;//成就列表
    private static UserInfo userInfo = null;
    private static MyUserInfo myUserInfo = new MyUserInfo();
    private static boolean isChange = false;
    private static boolean isFirst = true;
    /**
     * Fallback returned by getUserId while userInfo is null; starts at -1.
     */
    static int userId = -1;

    public static List<AchievementInfo> getAchievementList() {
        return achievementList;
    }

    public static void setAchievementList(List<AchievementInfo> achievementList) {
        AppUserManager.achievementList = achievementList;
    }

    /**
     * 获取登录用户信息
     */
    public static UserInfo getLoginUserInfo() {
        return userInfo;
    }

    /**
     * 保存登录用户信息
     */
    public static void setLoginUserInfo(UserInfo userInfoVO) {
        userInfo = userInfoVO;
    }

    /**
     * 获取登录用户信息
     */
    public static MyUserInfo getLoginMyUserInfo() {
        return myUserInfo;
    }

    /**
     * 保存登录用户信息(从个人中心获取)
     */
    public static void setLoginMyUserInfo(MyUserInfo userInfoVO) {
        myUserInfo = userInfoVO;
    }

    /**
     * 登录用户信息
     *
     * @return 获取缓存用户信息
     */
    public static UserInfo getCacheUserInfo() {
        String userInfoResult = SharedPreferencesData.getInstance().getString(AppContant.USER_INFO, "");
        // Overwrites the in-memory user with whatever GsonTools parses from the cached JSON, so a
        // later getLoginUserInfo returns this same object.
        userInfo = GsonTools.getObject(userInfoResult, UserInfo.class);
        return userInfo;
    }

    public static void loginOut() {
        userInfo = null;
    }

    /**
     * 获取去掉前缀的SSZID
     */
    public static String getSSZID() {
        String sszId = SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "");
        if (!StringUtils.isEmpty(sszId) && sszId.contains(AppContant.SSZID_INDEX)) {
            // String.replace removes every occurrence, not just a leading one.
            sszId = sszId.replace(AppContant.SSZID_INDEX, "");
        }

        return sszId;
    }

    public static boolean isFirstIndex() {
        boolean state = false;
        // Returns true at most once per setIsFirst(true) while logged in; a call while logged out
        // leaves isFirst set, so the true is kept for the first call after login.
        if (isFirst && isLogin()) {
            isFirst = false;
            state = true;
        }

        return state;
    }

    public static void setIsFirst(boolean isFirstIndex) {
        isFirst = isFirstIndex;
    }

    public static boolean isLogin() {
        String key = SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "");
        String tempSSZID = SharedPreferencesData.getInstance().getString(AppContant.LOGIN_SSZID_DEBUG, "");

        // True when the stored auth code is non-empty and its stripped form does not begin with an
        // underscore, or when a debug id is stored; for example, SSZID=_x strips to _x and counts
        // as logged out unless the debug key holds a value.
        return !(StringUtils.isEmpty(key) || getSSZID().startsWith(TEMP_PREFIX)) || !StringUtils.isEmpty(tempSSZID);
    }

    /**
     * 是否保存用户信息
     */
    public static boolean isHaveUserInfo() {
        return null != userInfo;
    }

    /**
     * 切换账号
     *
     * @return true为账号发生切换
     */
    public static boolean isChangeAccount() {
        return isChange;
    }

    public static void setUserName(String userName) {
        String lastUsername = SharedPreferencesData.getInstance().getString(AppContant.USER_NAME, "");
        // Only ever sets the flag; matching names leave an earlier true in place until
        // setChange(false) is called.
        if (!lastUsername.equals(userName)) {
            isChange = true;
        }
    }

    public static String entryPassword(String password) {
        String newPassword = null;
        if (!StringUtils.isEmpty(password)) {
            newPassword = EncryptUtil.encrypt(password);
        }
        return newPassword;
    }

    public static int getUserId() {
        return null != userInfo ? userInfo.getUserId() : userId;
    }

    public static void setChange(boolean isChange) {
        AppUserManager.isChange = isChange;
    }
}

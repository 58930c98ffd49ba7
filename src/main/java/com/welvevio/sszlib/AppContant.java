/*
 * Gathers app-wide constants: string keys for stored settings and passed values, relative storage
 * directory paths, small integer codes for task steps, task kinds, rank pages and character
 * classes, and a few length and distance limits. It also holds a handful of mutable static fields
 * that any code can read or overwrite at run time. AppUserManager reads USER_INFO, USER_NAME,
 * SSZID_INDEX and LOGIN_SSZID_DEBUG from here when it loads the cached user, detects an account
 * switch and decides login state.
 */
package com.welvevio.sszlib;

import com.welvevio.libs.AppConstant;
import com.baidu.location.BDLocation;

/**
 * 共享文件
 */
public class AppContant {
    /**
     * Key strings are looked up by value, so renaming a constant is harmless but changing its text
     * orphans data already stored under the old key; AppUserManager.setUserName compares the value
     * stored under USER_NAME with a new name.
     */
    public static final String USER_NAME = "USER_NAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String IS_LOGIN = "isLogin";
    public static final String IS_TOUCH = "isTouch";
    public static final String IS_NEW_VERSION = "IS_NEW_VERSION";
    public static final String USER_INFO = "USER_INFO";
    public static final String APP_NAME_DESCRIPTOR = "com.welvevio.suishouzhuan";
    /**
     * Each directory path is built once at class load from AppConstant.PROJECT_NAME and both
     * starts and ends with a slash, so a file name can be appended directly; with a project name
     * of p this one is /welvevio/p/.apk/. The .apk, .photo, .photoSmall and .photoHead folders
     * start with a dot and so are hidden by file-system convention, while the others are not.
     */
    public static final String NEW_APK = "/welvevio/" + AppConstant.PROJECT_NAME + "/.apk/";
    public static final String PHOTO_MENU = "/welvevio/" + AppConstant.PROJECT_NAME + "/.photo/";
    public static final String PHOTO_SMALL = "/welvevio/" + AppConstant.PROJECT_NAME + "/.photoSmall/";
    public static final String PHOTO_HEAD = "/welvevio/" + AppConstant.PROJECT_NAME + "/.photoHead/";
    public static final String PHOTO_COMMENT = "/welvevio/" + AppConstant.PROJECT_NAME + "/comment/";
    public static final String PHOTO_SCAN = "/welvevio/" + AppConstant.PROJECT_NAME + "/scan/";
    public static final String SCREEN_PIC = "/welvevio/" + AppConstant.PROJECT_NAME + "/screenshots/";
    public static final String PUSH_CODE = "/welvevio/" + AppConstant.PROJECT_NAME + "/pushCode/";
    public static final String PHOTO_GALLERY = "/welvevio/" + AppConstant.PROJECT_NAME + "/gallery/";
    public static final String CITY = "CITY";
    public static final String PROVINCE = "PROVINCE";
    public static final String PROTOCOL_NAME = "PROTOCOL_NAME";
    public static final String FIRST_PAGE_TYPE = "FIRST_PAGE_TYPE";
    public static final String WEB_VIEW_DEBUG_URL = "WEB_VIEW_DEBUG_URL";
    public static final String DYNAMIC_TASK_PICTURE_INFO = "DYNAMIC_TASK_PICTURE_INFO";
    public static final String UPLOAD_PICTURES_PATH = "UPLOAD_PICTURES_PATH";
    public static final String TASK_DETAIL_PAGE_TYPE = "TASK_DETAIL_PAGE_TYPE";
    public static final String INDEX_INFO_DATA = "INDEX_INFO_DATA";
    public static final String COMMENT_CONTENT = "COMMENT_CONTENT";
    public static final String FIRST_RANK_PAGE = "FIRST_RANK_PAGE";
    public static final String ALLOW_SELF_MOTION_CLEAR_FILE = "ALLOW_SELF_MOTION_CLEAR_FILE";
    public static final String ALLOW_BACKGROUND_DOWNLOAD_APK = "ALLOW_BACKGROUND_DOWNLOAD_APK";
    public static final String LOGIN_TIME = "LOGIN_TIME";
    public static final String VERSION_CODE_KEY = "VERSION_CODE_KEY";//版本号
    public static final String SERVER_URL_ROOT_KEY = "SERVER_URL_ROOT_KEY";
    public static final String SERVER_IMAGE_URL_KEY = "SERVER_IMAGE_URL_KEY";
    public static final String IS_ISSUE_TASK_CLICKED = "IS_ISSUE_TASK_CLICKED";
    public static final String IS_MY_GIFT_CLICKED = "IS_MY_GIFT_CLICKED";
    public static final String IS_HELPER_CLICKED = "IS_HELPER_CLICKED";
    public static final String IS_SYSTEM_SET_CLICKED = "IS_SYSTEM_SET_CLICKED";
    public static final String IS_CREDIT_SCORE_CLICKED = "IS_CREDIT_SCORE_CLICKED";
    public static final String IS_SPECIAL_LEVEL_CLICKED = "IS_SPECIAL_LEVEL_CLICKED";
    public static final String IS_APPLY_CLICKED = "IS_APPLY_CLICKED";
    public static final String IS_HAS_NEW_VERSION = "IS_HAS_NEW_VERSION";
    public static final String IS_CURRENT_EARN_MONEY_FIRST = "IS_CURRENT_EARN_MONEY_FIRST";
    public static final String IS_DEBUG_KEY = "IS_DEBUG_KEY";
    public static final String SERVER_LOGIN_CAS_URL_ROOT_KEY = "SERVER_LOGIN_CAS_URL_ROOT_KEY";
    /**
     * AppUserManager.getSSZID deletes every occurrence of this text from the stored auth code, so
     * SSZID=abc yields abc.
     */
    public static final String SSZID_INDEX = "SSZID=";
    public static final String AB_TEST_DEBUG = "AB_TEST_DEBUG";
    public static final String AB_TEST_DEBUG_TEXT = "AB_TEST_DEBUG_TEXT";
    /**
     * A non-empty value stored under this key makes AppUserManager.isLogin report true whatever
     * the auth code holds.
     */
    public static final String LOGIN_SSZID_DEBUG = "LOGIN_SSZID_DEBUG";
    public static final String UMENG_BIND_KEY = "userId";
    public static final String ACTION_MESSAGE_UPDATE = "com.welvevio.suishouzhuan.message.update";
    public static final int REQUEST_REDDOT = 17;
    public static final int TYPE_NUMBERS = 0;//数字
    public static final int TYPE_LETTER = 1;//字母
    public static final int TYPE_OTHER = 2;//其他
    public static final int STEP_TASK_FIRST = 1;//步骤1
    public static final int STEP_TASK_SECOND = 2;//步骤2
    public static final int STEP_TASK_THIRD = 3;//步骤3
    public static final int STEP_TASK_FOURTH = 4;//步骤4(新动态任务已提交
    /**
     * Shares the value 4 with STEP_TASK_FOURTH, so code comparing a step number cannot tell these
     * two apart.
     */
    public static final int STEP_TASK_LAST = 4;//步骤4(基础任务)
    public static final int COMMENT_LENGTH = 15;//评论长度限制
    public static final int UNIT_NAME_LENGTH = 8;//小区名字限制长度
    public static final int DISTANCE = 100;//离小区距离
    public static final int TASK_BASE = 1;                 //基础任务
    public static final int TASK_BUILDING = 2;             //动态任务
    /**
     * The three rank pages and VILLAGE_GALLERY take the consecutive values 0 to 3.
     */
    public static final int PAGE_TOTAL_RANK_LIST = 0;   //总榜
    public static final int PAGE_MONTH_RANK_LIST = 1;   // 月榜
    public static final int PAGE_WEEK_RANK_LIST = 2;   //周榜
    public static final int VILLAGE_GALLERY = 3;         //小区图库列表
    public static final int PAGE_NUMBER = 10;
    public static final int BIZ_TYPE_VILLAGE_COMMENT = 4;//小区评论
    /**
     * The fields from here on are non-final statics, so every reader sees the last value written
     * by any code; isSignClick starts false, and bdLocation starts null until something assigns
     * it.
     */
    public static boolean isSignClick;
    public static String webViewSchemeMsg = "http";
    public static String webViewSchemeWebsite = "https";
    public static String webViewData = "www.taskapp.example";
    public static String webViewData2 = "r.taskapp.example";
    public static BDLocation bdLocation;
}

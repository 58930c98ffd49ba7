/*
 * Lists relative server paths and request fragments as string constants, none of which includes a
 * host. Placeholders use the positional form %1$s, %2$s and so on, meant for String.format, which
 * fills them in order. Too few arguments throws MissingFormatArgumentException, and extra ones are
 * ignored. A few constants are not paths but GraphQL argument or selection text, and some paths
 * carry a query string after the placeholders.
 */
package com.welvevio.sszlib;

/**
 * Fields initialised with string literals are compile-time constants inlined into callers, so
 * changing one requires recompiling the code that uses it.
 */
public class UrlContant {


    /**
     * String.format(MESSAGE_READ_STATUS, "7") gives /message/myMessagesetRead/7; the value is
     * inserted as is, not URL-encoded, so a slash in it adds a path segment.
     */
    public static final String MESSAGE_READ_STATUS = "/message/myMessagesetRead/%1$s";

    /**
     * 用户上传的头像
     */
    public final static String USER_PICTURE_INFO = "/user/userPortrait";

    /**
     * 用户信息
     */
    public final static String USER_INFO = "/user/userInfoBysszId";

    /**
     * 注册
     */
    public final static String USER_REGISTER = "/user/register";

    /**
     * 忘记密码
     */
    public final static String USER_CHANGE_PASSWORD = "/user/changePwd/%1$s/%2$s";

    /**
     * 登录
     */
    public final static String USER_LOGIN = "/user/login";

    /**
     * CAS登录
     */
    public final static String USER_LOGIN_CAS = "/user/casLogin";

    /**
     * 第三方登录
     */
    public final static String USER_OTHER_LOGIN = "/user/otherLogin";

    /**
     * 获取App最新版本号
     */
    public final static String VERSION_NEW = "/base/checkNewVersion/%1$s/%2$s";

    /**
     * 安装包MD5
     */
    public final static String APP_MD5_PATH = "/SuiShouZhuan.md5";

    /**
     * 修改密码
     */
    public final static String UPDATE_PASSWORD = "/user/updatepassword/%1$s/%2$s/%3$s";

    /**
     * 修改手机号
     */
    public final static String CHECK_PHONE = "/user/updatephone/%1$s/%2$s/%3$s";

    /**
     * 获取验证码
     */
    public final static String GET_CODE = "/base/getCode";

    /**
     * 验证用户输入的验证码是否正确
     */
    public final static String VALIDATE_PHONE = "/user/validate/%1$s/%2$s";

    /**
     * 验证码比对
     */
    public final static String CONTRAST_CODE = "/base/contrastCode";

    /**
     * 获取用户积分
     */
    public static final String ACCOUNT = "/income/account";

    /**
     * 离我最近的小区(包括未加入小区)
     */
    public static final String VILLAGE_LIST = "/village/nearby/1/%1$s/%2$s/%3$s";

    /**
     * 搜索小区
     */
    public static final String SEARCH_VILLAGE_LIST = "/village/search/%1$s/%2$s/%3$s/%4$s";

    /**
     * 加入小区
     */
    public static final String ADD_VILLAGE = "/village/join/%1$s";

    /**
     * 加入列表
     */
    public static final String MEMBER_LIST = "/village/member/%1$s/%2$s/%3$s";

    /**
     * 添加地主
     */
    public static final String VILLAGE_ADD_LANDLORD = "/village/vie-lord/%1$s";
    /**
     * 放弃地主
     */
    public static final String GIVE_UP_LANDLORD = "/village/giveup-lord/%1$s";

    /**
     * 保存附件
     */
    public static final String SAVE_PIC = "/base/save-attach/%1$s";
    /**
     * 收藏小区
     */
    public static final String SAVE_VILLAGE = "/favorite/add/%1$s/%2$s";

    /**
     * 取消收藏小区
     */
    public static final String UNSAVE_VILLAGE = "/favorite/remove/%1$s";
    /**
     * 收藏小区列表
     */
    public static final String MY_COLLECT = "/favorite/myfavorites/%1$s/%2$s";

    /**
     * 图集列表
     */
    public static final String PHOTO_LIST = "/village/photo/%1$s/%2$s";


    /**
     * PC联调返回二维码
     */
    public static final String AUTH_CODE = "/base/authcode/%1$s/%2$s";
    /**
     * PC联调获取语音二维码
     */
    public static final String VOICE_AUTH_CODE = "/base/voiceAuthcode/%1$s/%2$s";

    /**
     * 获取基础任务
     */
    public static final String GET_TASK = "/task/taketask/%1$s/%2$s";

    /**
     * 进入基础任务提交页面
     */
    public static final String BASK_TASK_PREVIEW = "/demo/task/1.html";

    /**
     * 提交基础任务
     */
    public static final String BASE_TAK = "/task/villagetask-commit";

    /**
     * 进入建筑提交页面
     */
    public static final String BUILDING_TASK_PREVEIW = "/demo/task/2.html";

    /**
     * 动态评论更新
     */
    public final static String COMMENT_LIST = "/village/comment/%1$s/%2$s";


    /**
     * 提交建筑任务
     */
    public static final String BUILDING_TAK = "/task/buildingtask-commit";
    /**
     * 新提交动态任务
     */
    public final static String MULTITASK_TASK_NEW_SUBMIT = "/template/newSubmitTask/%1$s/%2$s/%3$s";
    /**
     * 提交动态任务
     */
    public final static String MULTITASK_TASK_SUBMIT = "/template/tasksubmit/%1$s/%2$s/%3$s";
    /**
     * 建筑提交之后的详情页
     */
    public static final String MULTITASK_DETAIL = "/template/taskinfo/%1$s/%2$s";
    /**
     * 动态任务获取
     */
    public final static String MULTITASK_GET_TASK = "/template/taketask/%1$s";
    /**
     * 动态任务获取图片
     */
    public final static String MULTITASK_PHOTO_INFO = "/template/photoitem/%1$s";


    /**
     * 获取收益
     */
    public static final String INCOME_INFO = "/income/list/%1$s";

    /**
     * 已赚金额列表
     */
    public static final String EARN_MONEY_LIST = "(type:%1$s,page:%2$s)";


    /**
     * 已赚余额详情列表
     */
    public static final String EARN_MONEY_DETAIL_LIST = "(page:%1$s)";


    /**
     * 排行榜
     */
    public static final String RANK_LIST = "(type:%1$s)";


    /**
     * 地图模式
     */
    public static final String POST_INDEX_MAP_TASK = "/template/IndexInfoByMapMode/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s/%7$s/%8$s";
    /**
     * 图文模式
     */
    public static final String POST_NEW_INDEX = "/template/newIndex/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s";
    /**
     * 手动选择小区
     */
    public static final String SEARCH_INDEX_LIST = "/template/searchTask/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s";
    /**
     * 首页模板
     */
    public static final String TEMPLATE_INDEX = "/template/index";


    /**
     * 配置文件
     */
    public final static String CONFIG_PATH = "/config/android/icon/conf.json";
    /**
     * 提现记录
     */
    public static final String WITHDRAW_INFO = "/income/withdraw/list/%1$s";
    /**
     * 用户反馈
     */
    public static final String USER_FEEDBACK = "/base/feedback";
    /**
     * 更新用户信息
     */
    public final static String MODIFY_USER_INFO = "/user/updateinfo/%1$s/%2$s";

    /**
     * 地址管理
     * 我的收货地址
     */
    public final static String ADDRESS_MANAGE = "/address/myAddressList";

    /**
     * 添加收获地址
     */
    public final static String ADD_ADDRESS = "/address/addAddress";
    /**
     * 编辑收货地址
     */
    public final static String UPDATE_ADDRESS = "/address/editAddress";
    /**
     * 删除收货地址
     */
    public final static String DELETE_ADDRESS = "/address/deleteAddress/%1$s";
    /**
     * 设置为默认收货地址
     */
    public final static String SET_DEFAULT_ADDRESS = "/address/setDefaultAddress/%1$s";
    /**
     * 修改礼品收货地址
     */
    public final static String UPDATE_DEFAULT_ADDRESS = "/prize/changeGiftAddress/%1$s/%2$s?bizType=%3$s";

    /**
     * 我的礼品
     */
    public final static String MY_GIFT = "/prize/myGiftList/%1$s?bizType=%2$s";
    /**
     * 礼品详情
     */
    public final static String MY_GIFT_DETAIL = "/prize/myGiftDetail/%1$s?bizType=%2$s";

    /**
     * 邀请成功,同时获取用户积分
     */
    public static final String USER_INVITE_FRIEND = "/user/invite/%1$s";
    /**
     * 用户退出
     */
    public static final String USER_EXIT = "/user/logout";


    public static final String MY_INCOME = "/task/myincome/%1$s";


    /**
     * Paths without placeholders, such as this one and COMMENT_ID, COMMIT_COMMENT and
     * COMMENT_TOO_FREQUENCY, can be used without String.format.
     */
    public final static String QUERY_ACCOUNT_INFO = "/income/queryAccountInfo";
    public final static String APPLAY_WITHDRAW = "/income/withdraw/apply";
    /**
     * Takes four arguments, each filling one path segment in order, so swapping them changes which
     * segment receives which value.
     */
    public final static String BIND_ALIPAY_ACCOUNT = "/income/bind/%1$s/%2$s/%3$s/%4$s";
    public final static String MY_VILLAGE = "/village/myvillage/%1$s/%2$s";
    public final static String COMMENT_ID = "/village/new-commentid";
    public final static String COMMIT_COMMENT = "/village/commitcomment";
    public final static String COMMENT_TOO_FREQUENCY = "/village/comment-too-frequency";
    /**
     * Takes three arguments for the three segments after /village/detail; String.format accepts
     * any object and uses its toString, so numbers can be passed directly.
     */
    public final static String VILLAGE_INFO = "/village/detail/%1$s/%2$s/%3$s";
    public final static String MY_TASK = "/task/mytask/%1$s/%2$s";
    /**
     * 动态任务图片规则
     */
    public final static String PHOTO_DOOR_PLATE = "/demo/photo/01.html";
    /**
     * These page paths share the /demo/photo/ prefix and differ only in the two-digit file number,
     * running from PHOTO_DOOR_PLATE at 01 up to PHOTO_ROOM at 10.
     */
    public final static String PHOTO_GATE = "/demo/photo/02.html";
    public final static String PHOTO_GYM = "/demo/photo/03.html";
    public final static String PHOTO_SWIMMING_POOL = "/demo/photo/04.html";
    public final static String PHOTO_CHAMBER = "/demo/photo/05.html";
    public final static String PHOTO_CLUB = "/demo/photo/06.html";
    public final static String PHOTO_BALL = "/demo/photo/07.html";
    public final static String PHOTO_ENDUCATE = "/demo/photo/08.html";
    public final static String PHOTO_BUILDING_NAME = "/demo/photo/09.html";
    public final static String PHOTO_ROOM = "/demo/photo/10.html";
    /**
     * The single argument becomes the last path segment; String.format turns a null argument into
     * the text null.
     */
    public final static String USER_PHONE_NUMBER_VERIFY = "/user/accountExist/%1$s";
    public final static String REGION_VILLAGE_LIST = "/village/list-region/%1$s/%2$s/%3$s/%4$s";
    /**
     * SEARCH_DEVELOPER and SEARCH_PROPERTY_MANAGEMENT_COMPANY on the next line each take one
     * argument as the final segment under /base.
     */
    public final static String SEARCH_DEVELOPER = "/base/developers/%1$s";
    public final static String SEARCH_PROPERTY_MANAGEMENT_COMPANY = "/base/propertycorps/%1$s";
    public final static String REGION_INFO = "/village/region-info/%1$s";
    public final static String MESSAGE_lIST = "/message/list/%1$s";
    public final static String MESSAGE_SERVICE_INFO = "/message/mymessage/%1$s";
    /**
     * Shares the /message/mymessage prefix with the line above but ends in the literal clear
     * instead of a placeholder.
     */
    public final static String MESSAGE_CLEAR_SERVICE_INFO = "/message/mymessage/clear";
    public final static String MESSAGE_READ = "/message/setread/%1$s";
    public final static String UPLOAD_PATH = "/base/upload";
    /**
     * Differs from UPLOAD_PATH only in its last segment, so choosing between the two selects a
     * different server endpoint.
     */
    public final static String UPLOAD_NEW_PATH = "/base/newUpload";
    /**
     * Uses a hyphenated segment, while MODIFY_USER_INFO uses /user/updateinfo with two
     * placeholders; they are separate paths.
     */
    public static final String USER_UPDATE_INFO = "/user/update-info";
    public final static String TASK_IS_TIMEOUT = "/task/timeout/%1$s";
    /**
     * Lives under /growthTask rather than /task and takes one argument as its final segment.
     */
    public static final String WECHAT_TASK_SHARE = "/growthTask/finishTask/%1$s";
    /**
     * 委托物管规则和服务内容
     */
    public static final String SERVICE_RULE = "/demo/serviceItem/index.html";
    /**
     * 任务规则
     */
    public static final String TASK_RULE = "/demo/task/3.html";
    /**
     * 新手帮助
     */
    public final static String MY_NEWER_GUIDE = "/android/helper.html";
    /**
     * PC转盘url
     */
    public final static String TURNPLATE_URL = "/luckyWheel.html";

    /**
     * 根据区域ID获取模板ID
     */
    public final static String GET_GOV_TEMPLATE_ID = "/template/getGovernmentTemplateId";
    /**
     * Takes no arguments; like MESSAGE_CLEAR_SERVICE_INFO, the path ends in the literal clear.
     */
    public final static String CLEAN_OFFLINE_COLLECT = "/favorite/task/clear";

    /**
     * This is argument text in GraphQL form rather than a path: String.format(SKIP_LIST, "5")
     * gives paramConf(id:5), while SKIP_LIST2 on the next line wraps the same field in braces as a
     * full selection, giving {paramConf(id:5)}.
     */
    public static final String SKIP_LIST = "paramConf(id:%1$s)";
    public static final String SKIP_LIST2 = "{paramConf(id:%1$s)}";
    /**
     * GraphQL通用接口
     */
    public static final String GRAPH_QL_COMMON_URL = "/graphql/wVegaGraphQL";
    /**
     * 需登录接口专用 {@link #GRAPH_QL_COMMON_URL}
     */
    public static final String GRAPH_QL_COMMON_URL_NEED_LOGIN = "/graphql/bVegaGraphQL";
    /**
     * Puts the formatted query inside braces as the last path segment, so
     * String.format(GRAPH_QL_COMMON, "a") gives /graphql/wVegaGraphQL/{a}.
     */
    public static final String GRAPH_QL_COMMON = "/graphql/wVegaGraphQL/{%1$s}";
    public static final String VEGA_DIALOG_INFO = "/base/experimentConf";
}

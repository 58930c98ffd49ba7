/*
 * Sends custom analytics events through MobclickAgent, with the string constants serving as event
 * ids. Methods send a bare event, attach a map of attribute values, or use onEventValue with a
 * numeric counter. Login type names, task-type splits and the province are built locally, while
 * activityType reads the event id, attributes and counter from a JSON string.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;

import com.welvevio.libs.utils.ChineseToEnglishUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义数据
 */

public class UmengCustomEventManager {
    /**
     * Prefix that is joined with the uppercased pinyin of a top-level task type, forming that
     * type's own event id in taskType.
     */
    public static final String TASK_TYPE_PRIFIX = "VEGA_ANDROID_";//任务类型分类

    public static final String VEGA_ANDROID_TAB = "VEGA_ANDROID_TAB";//首页tab切换
    public static final String VEGA_ANDROID_LOGIN = "VEGA_ANDROID_LOGIN";//登录
    public static final String VEGA_ANDROID_REGISTER = "VEGA_ANDROID_REGISTER";//注册
    public static final String VEGA_ANDROID_AUTH = "VEGA_ANDROID_AUTH";//实名认证
    public static final String VEGA_ANDROID_DAILY_TASK = "VEGA_ANDROID_DAILY_TASK";//日常任务
    public static final String VEGA_ANDROID_TASK_TYPE = "VEGA_ANDROID_TASK_TYPE";//任务一级分类
    public static final String VEGA_ANDROID_SEARCH = "VEGA_ANDROID_SEARCH";//搜索
    public static final String VEGA_ANDROID_SHARE = "VEGA_ANDROID_SHARE";//分享
    public static final String VEGA_ANDROID_SIGN_IN = "VEGA_ANDROID_SIGN_IN";//签到
    public static final String VEGA_ANDROID_SUBMIT_TASK = "VEGA_ANDROID_SUBMIT_TASK";//提交任务
    public static final String VEGA_ANDROID_TASK_TYPE_SEARCH = "VEGA_ANDROID_TASK_TYPE_SEARCH";//按任务类型搜索
    public static final String VEGA_ANDROID_SCORES = "VEGA_ANDROID_SCORES";//获取积分
    public static final String VEGA_ANDROID_COST_SSZ = "VEGA_ANDROID_COST_SSZ";//消耗翠豆
    public static final String VEGA_ANDROID_RANK = "VEGA_ANDROID_RANK";//榜单入口
    public static final String VEGA_ANDROID_GROWTH_TASK = "VEGA_ANDROID_GROWTH_TASK";//成长任务
    public static final String VEGA_ANDROID_AUTH_GIFT = "VEGA_ANDROID_AUTH_GIFT";//实名认证奖品
    public static final String VEGA_ANDROID_NEWS_MENU = "VEGA_ANDROID_NEWS_MENU";//资讯菜单
    public static final String VEGA_ANDROID_PUSHLISH_TASK = "VEGA_ANDROID_PUSHLISH_TASK";//认领推单任务
    public static final String VEGA_ANDROID_PUSHLISH_FEEDBACK = "VEGA_ANDROID_PUSHLISH_FEEDBACK";//问题反馈
    public static final String VEGA_ANDROID_GIFT = "VEGA_ANDROID_GIFT";//中奖人
    public static final String VEGA_ANDROID_FLASHVIEW = "VEGA_ANDROID_FLASHVIEW";//屏保
    public static final String VEGA_ANDROID_WITHDRAW = "VEGA_ANDROID_WITHDRAW";//提现结算
    public static final String VEGA_ANDROID_REGISTER_SUCCESS = "VEGA_ANDROID_REGISTER_SUCCESS";//注册页面
    public static final String VEGA_ANDROID_REGISTER_GUIDE = "VEGA_ANDROID_REGISTER_GUIDE";//注册页render
    public static final String VEGA_ANDROID_PUSHLISH_NEWCOMER = "VEGA_ANDROID_PUSHLISH_NEWCOMER";//新手引导

    /**
     * 账户登录\注册\实名认证模块
     */


    public static void account(Context context, String eventId) {
        // A null or empty event id is dropped instead of being sent.
        if (!StringUtils.isEmpty(eventId)) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    /**
     * 账户登录模块
     * eventId:VEGA_ANDROID_LOGIN
     * loginType: -1 应用名, 1 qq, 2 微信, 3 微博
     */
    public static void login(Context context, int loginType) {
        // Attaches the login channel name under the key loginType, as resolved by getTypeName.
        Map<String, String> value = new HashMap<String, String>();
        String type = getTypeName(context, loginType);
        value.put("loginType", type);
        MobclickAgent.onEvent(context, VEGA_ANDROID_LOGIN, value);

    }


    /**
     * 注册的方式
     * eventId:VEGA_ANDROID_REGISTER
     * registerType: -1 应用名, 1 qq, 2 微信, 3 微博
     */
    public static void register(Context context, int regType) {
        // Follows the same pattern as login, but uses the key registerType and the register event
        // id.
        Map<String, String> value = new HashMap<String, String>();
        String type = getTypeName(context, regType);
        value.put("registerType", type);
        MobclickAgent.onEvent(context, VEGA_ANDROID_REGISTER, value);
    }


    //第三方类型对应的名称，其他类型取应用名
    public static String getTypeName(Context context, int thirdType) {
        // Starts from the app name, so any code other than 1, 2 or 3 falls back to it; case -1
        // sets the same value explicitly.
        String type = context.getString(R.string.app_name);
        switch (thirdType) {
            case -1:
                type = context.getString(R.string.app_name);
                break;
            case 1:
                type = context.getString(R.string.qq);
                break;
            case 2:
                type = context.getString(R.string.weixin);
                break;
            case 3:
                type = context.getString(R.string.weibo);
                break;
        }
        return type;
    }

    /**
     * 个人中心各个页面的数据统计
     */
    public static void accountType(Context context, String eventId, String key) {
        // The single attribute is stored under the key taskType, whatever eventId is passed.
        Map<String, String> value = new HashMap<String, String>();
        value.put("taskType", key);
        MobclickAgent.onEvent(context, eventId, value);
    }

    /**
     * 任务类型分类，各个类型id:名称
     */
    public static void taskType(Context context, String taskType) {

        // Expects "parent/child", and a string without a slash sends nothing. The parent is
        // counted under the shared task-type event. The same map, with its value replaced by the
        // child, is then sent under the parent's own prefixed event id.
        if (taskType.contains("/")) {
            Map<String, String> value = new HashMap<String, String>();
            // A limit of -1 keeps trailing empty parts, so "a/" gives an empty child rather than a
            // missing index.
            String[] split = taskType.split("/", -1);
            value.put("taskType", split[0]);
            MobclickAgent.onEvent(context, VEGA_ANDROID_TASK_TYPE, value);
            //再在对应的 eventId 下面 累加 子分类
            value.put("taskType", split[1]);
            String eventId = TASK_TYPE_PRIFIX + ChineseToEnglishUtils.getPingYin(split[0]).toUpperCase();
            MobclickAgent.onEvent(context, eventId, value);
        }
    }

    /**
     * 签到，提交任务，任务查找，各个活动
     */
    public static void activityType(Context context, String keyValue) {
        // keyValue is a JSON object with type, id and result, plus counter when type is 2; e.g.
        // {"type":2,"id":"X","result":"{}","counter":3} sends X with a counter of 3. Any missing
        // key raises JSONException, which is printed, and the event is skipped.
        if (!StringUtils.isEmpty(keyValue)) {
            try {
                JSONObject jsonObject = new JSONObject(keyValue);
                if (jsonObject != null) {
                    int type = jsonObject.getInt("type");
                    String eventId = jsonObject.getString("id");
                    String result = jsonObject.getString("result");
                    Map<String, String> value = new HashMap<String, String>();
                    // result is parsed into attributes; when the parse is null or empty the map
                    // stays empty, and the event is still sent without attributes.
                    if (GsonTools.toMap(result) != null && GsonTools.toMap(result).size() > 0) {
                        value = GsonTools.toMap(result);//转化为map对象
                    }
                    // Types other than 1 and 2 send nothing.
                    if (type == 1) {
                        MobclickAgent.onEvent(context, eventId, value);
                    } else if (type == 2) {
                        int counter = jsonObject.getInt("counter");
                        MobclickAgent.onEventValue(context, eventId, value, counter);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通用 onEventValue统计
     */
    public static void onEventValue(Context context, String eventId, int counter) {
        // A counter of zero or less is not sent, and the attribute map is always empty.
        if (counter > 0) {
            Map<String, String> value = new HashMap<String, String>();
            MobclickAgent.onEventValue(context, eventId, value, counter);
        }
    }

    /**
     * 提现结算 eventId:VEGA_ANDROID_WITHDRAW keyValue: 根据不同的地区进行不同的分类「省」
     * onEventValue
     */
    public static void withdraw(Context context, String keyValue) {
        Map<String, String> value = new HashMap<String, String>();
        // The province attribute is added only when LocationUtils returns one; otherwise the event
        // is sent without it.
        if (!StringUtils.isEmpty(LocationUtils.getProvince())) {
            value.put("area", LocationUtils.getProvince());//根据不同的地区进行不同的分类「省」
        }
        if (!StringUtils.isEmpty(keyValue)) {
            // The amount is converted to hundredths and truncated to an int; e.g. "12.5" gives
            // 1250. A non-numeric string throws NumberFormatException, which is not caught here.
            MobclickAgent.onEventValue(context, VEGA_ANDROID_WITHDRAW, value, (int) (Double.parseDouble(keyValue) * 100));
        }
    }

}

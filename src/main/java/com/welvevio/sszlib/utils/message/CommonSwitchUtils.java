package com.welvevio.sszlib.utils.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.multitask.activity.DynamicTaskPreViewActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.vega.model.RedirectParam;

import java.util.List;

/**
 * 通用页面跳转: 按服务端下发的 RedirectParam 打开页面.
 * type 为 "goto" 时打开 goActivity 指定的页面, goParams 作为 extras 带过去; 其它 type 的 value 是网页地址,
 * 用 DynamicTaskPreViewActivity 打开 (info 作标题). needsLogin 且未登录时先去登录页.
 * A class named under another package prefix (com.x.y.home.activity.HomeActivity) is looked up
 * under this app's package by the same path (com.welvevio.sszlib.home.activity.HomeActivity).
 */
public class CommonSwitchUtils {

    private static final String APP_PACKAGE = "com.welvevio.sszlib";

    private static final String TYPE_GOTO = "goto";
    private static final String KEY_TYPE_ACTIVITY = "goActivity";
    private static final String KEY_TYPE_PARAMS = "goParams";

    /**
     * 跳转页面
     *
     * @param isPushMessage 是否来自消息推送, 作为 extra "isPushMessage" 带给目标页面
     */
    public static void switchActivity(Context context, RedirectParam redirectParam, boolean isPushMessage) {
        if (context == null || redirectParam == null) {
            return;
        }
        Intent intent;
        if (redirectParam.isNeedsLogin() && !AppUserManager.isLogin()) {
            // LoginActivity goes on to the page after login when isPushMessage is set.
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("RedirectParam", redirectParam);
        } else {
            intent = getIntent(context, redirectParam);
        }
        if (intent == null) {
            return;
        }
        intent.putExtra("isPushMessage", isPushMessage);
        if (!(context instanceof Activity)) {
            // A push message arrives with the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 根据跳转参数生成 Intent, 找不到页面时返回 null
     */
    static Intent getIntent(Context context, RedirectParam redirectParam) {
        if (TYPE_GOTO.equals(redirectParam.getType())) {
            List<RedirectParam.Param> paramList = redirectParam.getParamList();
            if (paramList == null) {
                return null;
            }
            Intent intent = new Intent();
            Class<?> activityClass = null;
            for (RedirectParam.Param param : paramList) {
                if (KEY_TYPE_ACTIVITY.equals(param.getKeyType())) {
                    activityClass = getActivityClass(param.getVaule());
                } else if (KEY_TYPE_PARAMS.equals(param.getKeyType()) && !StringUtils.isEmpty(param.getKey())) {
                    putExtra(intent, param);
                }
            }
            if (activityClass == null) {
                LogUtils.e("CommonSwitchUtils: no activity in " + paramList.size() + " params");
                return null;
            }
            String componentName = intent.getStringExtra("componentName");
            if (!StringUtils.isEmpty(componentName)) {
                // The RN activity takes its component from the manager when it is created.
                WelvevioReactManager.getInstance().setComponentName(componentName);
            }
            intent.setClass(context, activityClass);
            return intent;
        }
        String url = !StringUtils.isEmpty(redirectParam.getValue()) ? redirectParam.getValue() : redirectParam.getVaule();
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(context, DynamicTaskPreViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", redirectParam.getInfo() != null ? redirectParam.getInfo() : "");
        return intent;
    }

    /**
     * goParams: valueType "int" 和 "boolean" 按类型放入, 其余按字符串
     */
    private static void putExtra(Intent intent, RedirectParam.Param param) {
        String key = param.getKey();
        String value = param.getVaule();
        String valueType = param.getValueType();
        try {
            if ("int".equalsIgnoreCase(valueType)) {
                intent.putExtra(key, Integer.parseInt(value.trim()));
            } else if ("boolean".equalsIgnoreCase(valueType)) {
                intent.putExtra(key, Boolean.parseBoolean(value.trim()));
            } else {
                intent.putExtra(key, value);
            }
        } catch (RuntimeException e) {
            LogUtils.e("CommonSwitchUtils: bad " + valueType + " value for " + key);
        }
    }

    /**
     * 页面类: 先按全名找; 不在本应用包下时按同样的路径在 APP_PACKAGE 下找, 类名带着原包名前缀
     * (如 com.x.y.multitask.activity.XDynamicActivity) 时再去掉这一前缀找.
     */
    static Class<?> getActivityClass(String className) {
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        className = className.trim();
        Class<?> activityClass = loadActivityClass(className);
        if (activityClass != null || className.startsWith(APP_PACKAGE + ".")) {
            return activityClass;
        }
        String[] names = className.split("\\.");
        if (names.length < 4) {
            return null;
        }
        StringBuilder path = new StringBuilder(APP_PACKAGE);
        for (int i = 3; i < names.length - 1; i++) {
            path.append('.').append(names[i]);
        }
        String simpleName = names[names.length - 1];
        activityClass = loadActivityClass(path + "." + simpleName);
        if (activityClass == null && names[1].length() > 0) {
            String prefix = names[1].substring(0, 1).toUpperCase() + names[1].substring(1);
            if (simpleName.startsWith(prefix) && simpleName.length() > prefix.length()) {
                activityClass = loadActivityClass(path + "." + simpleName.substring(prefix.length()));
            }
        }
        return activityClass;
    }

    private static Class<?> loadActivityClass(String className) {
        try {
            Class<?> c = Class.forName(className, false, CommonSwitchUtils.class.getClassLoader());
            return Activity.class.isAssignableFrom(c) ? c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}

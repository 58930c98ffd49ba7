/*
 * Holds the React Native component name strings and builds a Bundle carrying the server root URL
 * and the app type.
 */
package com.welvevio.sszlib.multitask.react.utils;

import android.os.Bundle;

import com.welvevio.libs.AppConstant;
import com.welvevio.utils.WelvevioAppManager;

public class ReactNativeManager {

    public interface ComponentName {
        public static final String REACT_TASK_LIST = "TaskList";
        public static final String REACT_TASK_DETAIL = "detail";
        public static final String REACT_INCOME = "Income";
        public static final String REACT_PAY = "PaymentInfo";
        public static final String REACT_ZHUANBI = "SSZCoinDetail";
        public static final String REACT_PRIVILEGE = "Privilege";
        public static final String REACT_GROWTH_TASK = "dailyTasks";
        public static final String REACT_SCORES = "Scores";
        public static final String REACT_AUTH = "realNameAuthentication";
        public static final String WECHAT = "BindWechat";
        public static final String REACT_TASK_FORM = "taskInfo";
    }

    /**
     * Returns a new Bundle on each call, so a caller may add keys without affecting other callers;
     * apptype is looked up from AppConstant.APP_ID every time.
     */
    public static Bundle getDefaultBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppConstant.SERVER_URL_ROOT);
        bundle.putString("apptype", WelvevioAppManager.getAppType(AppConstant.APP_ID));
        return bundle;
    }

}

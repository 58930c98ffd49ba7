/*
 * Bridges general UI helpers to React Native: a loading dialog, closing the current screen,
 * showing messages, checking the network and page navigation. Each method works on the activity
 * current at call time and does nothing when there is none. The dialog reference lives in a field
 * so a later showLoading(false) can dismiss the instance opened by showLoading(true).
 */
package com.welvevio.sszlib.multitask.react.common;

import android.app.Activity;

import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.welvevio.sszlib.multitask.react.utils.ShowMessageHandleManager;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.vega.model.RedirectParam;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class CommonModule extends BaseModule {

    private LoadingDialogUtils loadingDialogUtils;

    public CommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Hiding before any show does nothing because the field is still null; hiding after the
     * activity changed dismisses the dialog obtained for the earlier activity.
     */
    @ReactMethod
    public void showLoading(boolean isShow) {
        LogUtils.d("showLoading====================" + isShow);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (isShow) {
                loadingDialogUtils = LoadingDialogUtils.getInstance(activity);
                loadingDialogUtils.show();
            } else {
                if (loadingDialogUtils != null) {
                    loadingDialogUtils.dismiss();
                }
            }
        }
    }
    /**
     * Finishes the current activity through AppManager.finishActivity; with no activity it does
     * nothing.
     */
    @ReactMethod
    public void back() {
        if(getCurrentActivity()!=null){
            AppManager.getInstance().finishActivity(getCurrentActivity());
        }
    }

    /**
     * 展示信息
     * @param options
     * @param callback
     */
    @ReactMethod
    public void showMessage(ReadableMap options,final Callback callback) {
        Activity activity = getCurrentActivity();
        // options must carry a "result" string; when it is empty or no activity exists the
        // callback is never passed on, so JS gets no answer.
        String json = options.getString("result");
        if (!StringUtils.isEmpty(json)&&activity!=null) {
            ShowMessageHandleManager.messageHandle(activity,json,callback);
        }
    }

    /**
     * 判断是否能连接网络
     * @param callback
     */
    @ReactMethod
    public void isConnectNetWork(Callback callback) {
        // With no callback or no activity the JS side gets no answer at all.
        if (callback!=null&&getCurrentActivity()!=null) {
            boolean result = NetWorkUtils.isConnectNetWork(getCurrentActivity());
            if (callback != null) {
                callback.invoke(result);
            }
        }
    }



    /**
     * 跳转页面
     *
     * @param json
     */
    @ReactMethod
    public void goPage(String json) {
        Activity activity = getCurrentActivity();
        if (!StringUtils.isEmpty(json)&&activity!=null) {
            // The JSON is decoded into a RedirectParam and handed to
            // CommonSwitchUtils.switchActivity with false as the third argument.
            RedirectParam redirectParam = GsonTools.getObject(json, RedirectParam.class);
            CommonSwitchUtils.switchActivity(activity, redirectParam, false);
        }
    }
}

/*
 * A React Native native module, registered as "DetailModule", through which JavaScript drives the
 * hosting task activity. The activity given at construction is held and checked by concrete type
 * before content, loading visibility or messages are forwarded to it. goPage parses a JSON page
 * description into a RedirectParam and hands it to RedirectHelper when the network is available;
 * otherwise it shows a toast.
 */
package com.welvevio.suishouzhuan.multitask.react;

import android.app.Activity;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.suishouzhuan.multitask.activity.DynamicTaskNewActivity;
import com.welvevio.suishouzhuan.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.suishouzhuan.utils.redirect.RedirectHelper;
import com.welvevio.vega.model.RedirectParam;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DetailModule extends ReactContextBaseJavaModule {

    private Activity activity;

    public DetailModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public DetailModule(ReactApplicationContext reactContext, Activity activity) {
        super(reactContext);
        this.activity = activity;
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods under this module name.
        return "DetailModule";
    }

    @ReactMethod
    public void showWebViewContent(String content) {
        if (activity != null) {
            // Plain content goes to the webview detail activity; for the new task activity it is
            // shown as an error; any other activity ignores it.
            if (activity instanceof DynamicTaskWebviewDetailActivity) {
                ((DynamicTaskWebviewDetailActivity)activity).runOnUi(content);
            } else if(activity instanceof DynamicTaskNewActivity) {
                ((DynamicTaskNewActivity)activity).showErrorOnUi(content);
            }
        }

    }

    @ReactMethod
    public void goPage(String pageJson) {
        // Null or empty JSON does nothing; with no activity, nothing happens either.
        if (!StringUtils.isEmpty(pageJson)) {
            if (activity != null && NetworkUtil.isNetworkAvailable(activity)) {
                RedirectParam redirectParam = JsonUtils.fromJson(pageJson, RedirectParam.class);
                RedirectHelper.redirect(activity, redirectParam, false);
            } else if (activity != null) {
                // The toast text is looked up by resource name, so the string id is resolved at
                // runtime.
                ToastUtils.show(activity, activity.getString(ResourceUtil.getStringId(activity, "adq_network_fail")), 0);
            }
        }
    }

    /**
     * Forwards the visibility flag to the hosting DynamicTaskNewActivity's loading indicator.
     */
    @ReactMethod
    public void controlTitle(boolean visible) {
        ((DynamicTaskNewActivity) activity).setLoadingVisible(visible);
    }


    @ReactMethod
    public void getInfoData(String result) {
        // The raw result is logged before it is passed to the activity for display.
        LogUtils.d("react result===" + result);
        ((DynamicTaskNewActivity)activity).showMessage(result);
    }


}

/*
 * Navigation helpers. switchTab reopens HomeActivity on a given tab. The other three methods check
 * connectivity first and open the React Native host, the web view or the map screen. When there is
 * no network, they instead show the string resource "adq_network_fail" as a short toast. Every
 * method does nothing for a null context.
 */
package com.welvevio.sszlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.activity.AddressActivity;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskPreViewActivity;

public class SwitchActivityUtils {

    /** 切换tab */
    public static void switchTab(Context mContext, int position, boolean isFinish) {
        if (mContext != null) {
            Intent mIntent = new Intent(mContext, HomeActivity.class);
            // HomeActivity reads the switchTab flag and position to select a tab.
            mIntent.putExtra("switchTab", true);
            mIntent.putExtra("position", position);
            mContext.startActivity(mIntent);
            if (isFinish) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * 跳转RN activity
     * @param context
     * @param bundle
     * @param componentName
     */
    public static void switchReactActivity(Context context, Bundle bundle, String componentName) {
        if (context != null) {
            if (!StringUtils.isEmpty(componentName)) {
                boolean isNetworkConnected = NetWorkUtils.isConnectNetWork(context);
                if (isNetworkConnected) {
                    Intent intent = new Intent(context, DynamicActivity.class);
                    // The caller's bundle is modified in place and must be non-null. An empty
                    // componentName does nothing and shows no toast.
                    bundle.putString("componentName", componentName);
                    // The component name is also stored on the WelvevioReactManager singleton, so
                    // both the intent and the manager hold the current component.
                    WelvevioReactManager.getInstance().setComponentName(componentName);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast(context, context.getString(ResourceIdUtils
                            .getStringId(context, "adq_network_fail")), Toast.LENGTH_SHORT);
                }
            }
        }
    }


    /**
     * 跳转自定义webview activity
     * @param mContext
     * @param url
     * @param title
     */
    public static void switchWebViewActivity(Context mContext, String url, String title) {
        if (mContext != null) {
            boolean isNetworkConnected = NetWorkUtils.isConnectNetWork(mContext);
            if (isNetworkConnected) {
                Intent mIntent = new Intent(mContext, DynamicTaskPreViewActivity.class);
                // url and title are passed through unchecked, so null values reach the preview
                // screen as missing extras.
                mIntent.putExtra("url", url);
                mIntent.putExtra("title", title);
                mContext.startActivity(mIntent);
            } else {
                ToastUtils.showToast(mContext, mContext.getString(ResourceIdUtils
                        .getStringId(mContext, "adq_network_fail")), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 跳转原生Map
     * @param mContext
     * @param lat
     * @param lon
     * @param address
     */
    public static void switchMapActivity(Context mContext,double lat,double lon,String address){
        if (mContext != null) {
            boolean isNetworkConnected = NetWorkUtils.isConnectNetWork(mContext);
            if (isNetworkConnected) {
                Intent intent = new Intent(mContext, AddressActivity.class);
                // The coordinates travel as double extras under "latitude" and "longitude", so the
                // receiver must read them as doubles.
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lon);
                intent.putExtra("address", address);
                mContext.startActivity(intent);
            } else {
                ToastUtils.showToast(mContext, mContext.getString(ResourceIdUtils
                        .getStringId(mContext, "adq_network_fail")), Toast.LENGTH_SHORT);
            }
        }
    }

}

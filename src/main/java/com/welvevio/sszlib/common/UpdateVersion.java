/*
 * Runs a server version check as soon as it is constructed, and hands any forced upgrade to
 * VersionManager. requestVersion builds a versioned URL and a JSON body describing the device,
 * user and location, then posts it with VolleyTools. The inner NetworkListener receives the reply.
 * On success it calls updateVersion, which parses the result into versionInfo. On failure it keeps
 * the server message in errorMessage for getErrorMessage. Timeouts, transport errors and auth
 * failures are ignored.
 */
package com.welvevio.sszlib.common;

import android.content.Context;

import com.android.volley.Request;
import com.welvevio.sszlib.VersionManager;
import com.welvevio.vega.model.base.VersionInfo;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.PhoneInfoUtils;
import com.welvevio.sszlib.utils.RequestUtils;
import com.welvevio.vega.model.user.UserClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersion {
    Context mContext;
    private static long TIME = 3 * 1000;
    private static final int REQUEST_VERSION = 1;
    private String errorMessage = "";
    VersionInfo versionInfo;

    public UpdateVersion(Context mContext) {
        this.mContext = mContext;
        requestVersion();
    }

    /**
     * 跳转到版本更新地址，判断是否需要跟新
     */
    private void requestVersion() {
        // The request is sent from the constructor, so every new UpdateVersion fires one request.
        TIME = System.currentTimeMillis();
        int alarmCode = 0;
        // The dots in the version name become dashes to form a path segment. For example, with
        // alarmCode 0 and version "2.3.1" the path is "/base/checkNewVersion/0/2-3-1".
        String url = String.format(CommonUtils.getRequestAddressUrl("/base/checkNewVersion/%1$s/%2$s"), alarmCode, AppInfoUtils.getAppVersionName(mContext).replaceAll("\\.", "-"));
        LogUtils.d("url=" + url);
        UserClientInfo userClientInfo = PhoneInfoUtils.getPhoneInfo(mContext);
        // Coordinates are added only when a location is known; otherwise the body carries whatever
        // PhoneInfoUtils filled in.
        if (!LocationUtils.isNullLocation()) {
            userClientInfo.setLat(LocationUtils.getLatitude());
            userClientInfo.setLng(LocationUtils.getLongitude());
        }
        userClientInfo.setSszID(AppUserManager.getSSZID());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonTools.class2String(userClientInfo));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = UrlUtils.getUrl(url);
        VolleyTools.sendRequest(Request.Method.POST, url, RequestUtils.getCookies(mContext), jsonObject, new NetworkListener(REQUEST_VERSION));
    }

    /**
     * Only the REQUEST_VERSION code is handled and returns true; any other code returns false
     * without parsing. The upgrade flow starts only when the parsed result exists and is marked
     * force-upgrade. A missing "result" key ends in the catch block.
     */
    protected boolean updateVersion(JSONObject jsonObject, int requestCode) {
        boolean flag = false;
        if (requestCode == REQUEST_VERSION) {
            flag = true;
            try {
                versionInfo = GsonTools.getObject(jsonObject.getString("result"), VersionInfo.class);
                if (versionInfo == null || !versionInfo.isForceUpgrade()) {
                } else {
                    VersionManager.checkVersionBackground(mContext, versionInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }


    /**
     * 取得错误消息
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * ========================================= 错误代码处理 =============================================
     */
    private void handlerOnError(int errorCode, int requestCode) {

    }

    public class NetworkListener extends VolleyTools.NetworkListener {

        private int requestCode = 0;// 请求的跟踪码

        public NetworkListener(int requestCode) {
            super();
            this.requestCode = requestCode;
        }

        @Override
        public void onResponse(JSONObject result) {
            if (result != null) {
                try {
                    // A reply counts as success only when "success" is true and a "result" key is
                    // present. For example, {"success":true} with no result goes to the error
                    // branch.
                    if (result.has("success") && result.getBoolean("success") && result.has("result")) {
                        updateVersion(result, requestCode);
                    } else {
                        // 取得错误信息
                        if (result.has("msg") && !result.getString("msg").equals("")) {
                            // The message is not reset beforehand, so a failed reply with no msg,
                            // or an empty one, leaves the previous message in place.
                            errorMessage = result.getString("msg");
                        }
                        // 判断错误代码的处理
                        if (result.has("code"))
                            handlerOnError(result.getInt("code"), requestCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onAuthFailure() {
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }


}

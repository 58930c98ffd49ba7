package com.welvevio.common.umeng.update;

import android.content.Context;

import com.android.volley.Request;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.VersionManager;
import com.welvevio.vega.model.base.VersionInfo;

/**
 * 检查新版本：取存储中的版本文件，有新版本时弹出更新提示；请求期间由调用方显示加载状态
 */
public class UpdateManager {

    public interface UmengUpdateLoadingDialog {
        void showDialog();

        void dismissDialog();
    }

    public static void checkUpdate(final Context context, final UmengUpdateLoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }
        String url = VersionManager.getInstance().getUpdateConfiguration().getUrl();
        VolleyTools.sendStringRequest(Request.Method.GET, url, new VolleyTools.StringNetworkListener() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                dismiss(loadingDialog);
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                VersionInfo versionInfo = VersionManager.getAppVersionInfoFromALiYun(context, result);
                if (versionInfo != null && versionInfo.isNewVersion()) {
                    VersionManager.getInstance().setVersionInfo(versionInfo);
                    VersionManager.checkVersion(context, context, versionInfo, false);
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                dismiss(loadingDialog);
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                dismiss(loadingDialog);
            }
        });
    }

    private static void dismiss(UmengUpdateLoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }
}

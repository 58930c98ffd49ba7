/*
 * Decides, from a version check result, whether to download a newer installer in the background or
 * to delete an installer left from before, and watches the download through a Handler. The
 * constructor runs checkVersion at once. Both upgrade branches build a DownloadTask that posts
 * progress and completion messages to dataHandler. The handler checks the finished file against
 * the total size reported earlier. The Context given to the constructor is kept for the handler's
 * failure toast, and versionTask is kept so a failed download can be cancelled.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvevio.libs.AppConstant;
import com.welvevio.sszlib.multitask.utils.DownloadTask;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.VersionManager;
import com.welvevio.vega.model.base.VersionInfo;

import java.io.File;

/**
 * 类描述：软件版本升级管理器 功能描述：在后台下载新版本安装包
 */
public class PackageBackgroundUpdate {
    /**
     * Kept so dataHandler, which has no context of its own, can show its failure toast after the
     * constructor has returned.
     */
    private Context mContext;

    /**
     * Holds the most recently started download; it stays null until an upgrade branch runs while a
     * network connection is present.
     */
    private DownloadTask versionTask;

    public PackageBackgroundUpdate(VersionInfo versionInfo, Context context, int optionType,
                                   long optionTypeKey) {
        mContext = context;
        checkVersion(versionInfo, context, optionType, optionTypeKey);
    }

    /**
     * 更新比较操作
     */
    public void checkVersion(VersionInfo versionInfo, final Context context,
                             final int optionType, final long optionTypeKey) {
        // A null versionInfo does nothing: no download and no cleanup.
        if (versionInfo != null) {
            if (versionInfo.isNewVersion()) {
                // 处理版本更新
                if (versionInfo.isForceUpgrade()) {
                    showForcedUpdateDialog(context, versionInfo.getVersionUrl(), versionInfo
                            .getVersionName());
                } else {
                    showNormalUpdateDialog(context, versionInfo.getVersionUrl(), versionInfo
                            .getVersionName());
                }
            } else {
                // When no newer version exists, the download location is cleaned so a stale
                // installer is not kept.
                VersionManager.deleteDevicesHasVersionFile(FileUtils.getPhotoFileMenu(AppContant.NEW_APK, "").toString());
            }
        }
    }

    /**
     * 强制更新：在后台下载新版本
     */
    private void showForcedUpdateDialog(final Context context, String filePath,
                                        String versionName) {
        // Without a connection no task is created, so versionTask keeps its old value and only a
        // toast is shown.
        if (NetWorkUtils.isConnectNetWork(context)) {
            versionTask = new DownloadTask(context, dataHandler, false, filePath,
                    AppContant.NEW_APK, "SuiShouZhuan" + versionName + ".apk");
            versionTask.execute();
        } else {
            ToastUtils.showToast(context,
                    context.getString(ResourceIdUtils.getStringId(context, "adq_network_fail")),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 普通更新：标记正在下载并在后台下载新版本
     */
    private void showNormalUpdateDialog(final Context context, String filePath, String versionName) {
        if (NetWorkUtils.isConnectNetWork(context)) {
            // Unlike the forced branch, this sets the shared downloading flag before starting; the
            // handler's default case clears it when the task reports completion.
            AppConstant.IS_DOWNLOADING_VERSION = true;
            versionTask = new DownloadTask(context, dataHandler, false, filePath,
                    AppContant.NEW_APK, "SuiShouZhuan" + versionName + ".apk");
            versionTask.execute();
        } else {
            ToastUtils.showToast(context,
                    context.getString(ResourceIdUtils.getStringId(context, "adq_network_fail")),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 软件版本更新Handler
     */
    private Handler dataHandler = new Handler() {
        // These fields persist across messages, so the total size from message 10001 must arrive
        // before the completion message; otherwise max stays 0 and any non-empty file fails the
        // length check.
        double max = 0;
        String maxMB = null;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    max = msg.arg1;
                    // Converts bytes to megabytes with two decimals, e.g. 5242880 gives "5.00".
                    maxMB = String.format("%.2f", (max / 1024 / 1024));
                    break;
                case 10002:
                    double value = msg.arg1;
                    String mbValue = String.format("%.2f", (value / 1024 / 1024));
                    break;
                default:
                    // Every other message code is treated as completion, and both shared flags are
                    // cleared whether the download succeeded or not.
                    AppConstant.IS_DOWNLOADING = false;
                    AppConstant.IS_DOWNLOADING_VERSION = false;
                    String file = (String) msg.obj;
                    // The download counts as failed when no path came back or when the file on
                    // disk differs in length from the announced total; e.g. a total of 5242880
                    // with a file of 5000000 bytes fails.
                    if (StringUtils.isEmpty(file) || new File(file).length() != max) {
                        if (versionTask != null) {
                            versionTask.cancel(true);
                        }
                        // "更新软件版本失败"提示Toast
                        ToastUtils.showToast(mContext.getApplicationContext(), mContext.getString(R.string.new_version_download_background_fail), Toast.LENGTH_SHORT);
                        // On failure the same cleanup call used when no newer version exists is
                        // made on the download location, so the partial package is not left
                        // behind.
                        VersionManager.deleteDevicesHasVersionFile(FileUtils.getPhotoFileMenu(AppContant.NEW_APK, "").toString());
                    }
                    break;
            }
        }
    };
}

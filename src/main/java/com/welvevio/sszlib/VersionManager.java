/*
 * Decides whether to offer an app update, how to offer it, and starts the download. A VersionInfo
 * parsed from the JSON version file is passed to checkVersion or checkVersionBackground. When it
 * reports a new version and the network is connected, either method runs a CheckFileTask on the
 * local APK path and an MD5 path. The task's handler gets a Boolean, and that result chooses a
 * forced dialog, a normal dialog or a silent background download. Every download request ends in
 * startDownload, which hands an UpdateInfoVO to UpdateService; the singleton only keeps the last
 * version info and a lazily built configuration.
 */
package com.welvevio.sszlib;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welvevio.AppConstants;
import com.welvevio.core.update.core.CheckFileTask;
import com.welvevio.core.update.core.UpdateInfoVO;
import com.welvevio.core.update.core.UpdateService;
import com.welvevio.core.update.core.UpdateUtils;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.NewVersionDialog;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.utils.PermissionUtils;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.utils.WelvevioAppManager;
import com.welvevio.vega.model.base.VersionInfo;

import org.json.JSONObject;

/**
 * 版本更新管理
 */
public class VersionManager {
    public static final String APK_NAME = "SuiShouZhuan";
    public static final String APK_NAME_SUFFIX = ".apk";

    public static final long PAUSE_TIME = 3000L;
    /**
     * Request code passed to requestPermissions in showNormalUpdateDialog; the calling Activity or
     * Fragment must match it in its permission result callback, because no download is retried
     * here.
     */
    public static final int WRITE_EXTERNAL_STORAGE = 1;


    /**
     * Built as SD path + APK folder + app name. The same string is the file CheckFileTask checks
     * and the file installApk installs, so both must stay in step with the folder and name given
     * to startForcedDownload.
     */
    private static String getFilePath() {
        String filePath = FileUtils.getSDPath() + AppConstants.APP_FILE_APK + WelvevioAppManager.getAppName(AppConstant.APP_ID);
        return filePath;
    }
    private NewVersionDialog dialog;

    /**
     * 版本文件在存储中的路径
     */
    public static final String UPDATE_FILE_PATH = "/config/android/update.json";

    /**
     * Only written inside the synchronized getInstance.
     */
    private static VersionManager INSTANCE = null;

    /**
     * 最近一次取得的版本信息
     */
    private VersionInfo versionInfo;

    private UpdateConfiguration updateConfiguration;

    /**
     * 版本文件的位置
     */
    public static class UpdateConfiguration {
        /**
         * A path relative to the storage server, resolved in getUrl.
         */
        private String path;

        public UpdateConfiguration(String path) {
            this.path = path;
        }

        /**
         * 版本文件的地址（存储地址随服务器设置而变，每次现取）
         */
        public String getUrl() {
            // Resolved on every call and not cached, so a change of server takes effect without
            // rebuilding the configuration.
            return FileUploadManager.getInstance().getALiYunServerPath(path);
        }
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot create two instances.
     */
    public static synchronized VersionManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VersionManager();
        }
        return INSTANCE;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Created once with UPDATE_FILE_PATH, and later calls return the same object.
     */
    public UpdateConfiguration getUpdateConfiguration() {
        if (updateConfiguration == null) {
            updateConfiguration = new UpdateConfiguration(UPDATE_FILE_PATH);
        }
        return updateConfiguration;
    }

    /**
     * 准备安装包目录
     */
    public static void initAppUpdateFile(Application application) {
        // Asks FileUtils to prepare the APK folder named by AppConstants.APP_FILE_APK, with an
        // empty second argument.
        FileUtils.getPhotoFileMenu(AppConstants.APP_FILE_APK, "");
    }

    /**
     * 解析存储中的版本文件（规则见 UpdateUtils.getVersionInfo）；内容无法解析时返回 null
     */
    public static VersionInfo getAppVersionInfoFromALiYun(Context context, String json) {
        return UpdateUtils.getVersionInfo(context, json);
    }

    /**
     * Returns true without checking when isJustDownload is set, or below Android 6.0, where
     * storage permission is granted at install time. Otherwise it asks ContextCompat; for example,
     * isJustDownload false on API 28 with the permission denied gives false.
     */
    public static boolean isWriteSDCardPermission(Context context, boolean isJustDownload) {
        boolean isPermission = false;
        if (isJustDownload) {
            isPermission = true;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                isPermission = true;
            } else {
                isPermission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? true : false;
            }
        }
        return isPermission;
    }

    /**
     * 版本检测－后台
     */
    public static void checkVersionBackground(final Context context, final VersionInfo versionInfo) {
        // With null info, no new version or no connection, nothing runs and no callback fires.
        if (versionInfo != null && versionInfo.isNewVersion() && NetWorkUtils.isConnectNetWork(context)) {
            //校验文件MD5
            String url = CommonUtils.getFileMD5Path(WelvevioAppManager.getAppMD5(AppConstant.APP_ID));
            LogUtils.d("url======" + url);
            CheckFileTask task = new CheckFileTask(context, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // msg.obj must be a Boolean; a true value switches the button label from
                    // download to install.
                    boolean isOnCheckSuccess = ((Boolean) msg.obj).booleanValue();
                    // A forced upgrade always shows the blocking dialog, whatever the network type
                    // or preference.
                    if (versionInfo.isForceUpgrade()) {
                        //下载成功后安装
                        String downLoadMsg = context.getString(R.string.download);
                        if (isOnCheckSuccess) {
                            downLoadMsg = context.getString(R.string.install);
                        }
                        // The array is sized to the list so toArray fills it instead of allocating
                        // another.
                        int arrLength = versionInfo.getVersionDesc().size();
                        showForcedUpdateDialog(context, versionInfo.getVersionDesc().toArray(new String[arrLength]),
                                versionInfo.getVersionUrl(), versionInfo.getVersionName(), downLoadMsg);
                    } else {
                        // A non-forced update shows nothing from here. Only when the check is
                        // false, the network type is 1 and the stored preference (default
                        // AppConstant.IS_ALLOW_BACKGROUND_DOWNLOAD) allows it does it start a
                        // download, with the notification turned off.
                        if (!isOnCheckSuccess) {
                            //wifi情况下用户允许后台自动下载
                            if (NetWorkUtils.getNetworkType(context) == 1) {
                                boolean isAutoDown = SharedPreferencesData.getInstance().getBoolean(
                                        "ALLOW_BACKGROUND_DOWNLOAD_APK",
                                        AppConstant.IS_ALLOW_BACKGROUND_DOWNLOAD);
                                if (isAutoDown) {
                                    startDownload(context, versionInfo.getVersionUrl(), false);
                                }
                            }
                        }
                    }
                }
            }, false, getFilePath(), url);
            task.execute(new JSONObject[0]);
        }
    }

    /**
     * The foreground check. object is the Activity or Fragment later used to request storage
     * permission, and isFirstPage decides whether the dialog may be suppressed.
     */
    public static void checkVersion(final Context context, final Object object, final VersionInfo versionInfo, final boolean isFirstPage) {
        if (versionInfo != null && versionInfo.isNewVersion() && NetWorkUtils.isConnectNetWork(context)) {
            //校验文件MD5
            String url = CommonUtils.getFileMD5Path(WelvevioAppManager.getAppMD5(AppConstant.APP_ID));
            LogUtils.d("url======" + url);
            CheckFileTask task = new CheckFileTask(context, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    boolean isOnCheckSuccess = ((Boolean) msg.obj).booleanValue();
                    String rightButtonName = context.getString(R.string.download);
                    //如果不是强制更新，那么可以选择稍后更新或现在下载
                    if (!versionInfo.isForceUpgrade()) {
                        if (isOnCheckSuccess) {
                            //下载成功后安装
                            rightButtonName = context.getString(R.string.install);
                        }
                        int arrLength = versionInfo.getVersionDesc().size();
                        boolean isAutoDown = SharedPreferencesData.getInstance().getBoolean(
                                "ALLOW_BACKGROUND_DOWNLOAD_APK",
                                AppConstant.IS_ALLOW_BACKGROUND_DOWNLOAD);
                        // The dialog is skipped only when every condition is false. For example,
                        // network type 1, a false check and auto-download allowed means no dialog,
                        // while the same case on type 2 shows it.
                        if (isFirstPage) {
                            //在首页时，网络类型为2或3、文件已下载好或未允许后台自动下载，则弹出提示
                            if (NetWorkUtils.getNetworkType(context) == 3 || NetWorkUtils.getNetworkType(context) == 2 || isOnCheckSuccess || !isAutoDown) {
                                showNormalUpdateDialog(context, object, versionInfo.getVersionDesc().toArray(new String[arrLength]),
                                        versionInfo.getVersionUrl(), versionInfo.getVersionName(), context.getString(R.string.cancel), rightButtonName);
                            }
                        } else {
                            //其他功能页面直接检查是否是最新版本
                            showNormalUpdateDialog(context, object, versionInfo.getVersionDesc().toArray(new String[arrLength]),
                                    versionInfo.getVersionUrl(), versionInfo.getVersionName(), context.getString(R.string.cancel), rightButtonName);
                        }
                    }
                }
            }, false, getFilePath(), url);
            task.execute(new JSONObject[0]);
        }
    }

    /**
     * 删除文件
     */
    public static void deleteDevicesHasVersionFile(String filePath) {
        FileUtils.deleteFiles(filePath);
    }

    /**
     * 强制升级提示
     */
    public static void showForcedUpdateDialog(final Context context, String[] stringArray, final String url, String newVersion, String rightButtonText) {
        // Not cancelable, so only the button closes it; the numeric arguments are passed through
        // unchanged.
        final NewVersionDialog dialog = new NewVersionDialog(context, R.style.baseDialog, stringArray, 1, 3, null);
        dialog.setCancelable(false);
        dialog.setTitleText(context.getString(R.string.new_version_title, newVersion));
        // The single button's current text acts as its state: download starts the forced download,
        // exit quits the app, install installs and then quits. Renaming any of these string
        // resources changes which branch runs.
        dialog.setLeftButton(rightButtonText, new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                if (dialog.getLeftButton().getText().equals(context.getString(R.string.download))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean hasPermission = (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED);
                        // Without permission it only shows an error and returns, leaving the
                        // dialog open. Unlike the normal dialog, it does not request the
                        // permission.
                        if (!hasPermission) {
                            String messagePermission = context.getString(R.string.permission_external);
                            PermissionUtils.openPermissionError(context, messagePermission);
                            return;
                        }
                    }
                    // The folder and name given here join into the same path that getFilePath
                    // returns.
                    dialog.startForcedDownload(context.getString(R.string.exit), url,
                            FileUtils.getSDPath() + AppConstants.APP_FILE_APK, WelvevioAppManager.getAppName(AppConstant.APP_ID));

                } else if (dialog.getLeftButton().getText().equals(context.getString(R.string.exit))) {
                    dialog.dismiss();
                    AppManager.getInstance().appExit();
                } else if (dialog.getLeftButton().getText().equals(context.getString(R.string.install))) {
                    dialog.dismiss();
                    // The app exits right after the installer is launched, so the old version
                    // cannot keep running.
                    AppInfoUtils.installApk(context, getFilePath());
                    AppManager.getInstance().appExit();
                }

            }
        });
        dialog.getListView().setDivider(null);
        dialog.show();
    }

    /**
     * 非强制升级提示
     */
    public static void showNormalUpdateDialog(final Context context, final Object objectType, String[] stringArray, final String url, String newVersion, String leftButtonText, String rightButtonText) {
        // Two buttons; the left one only closes the dialog.
        final NewVersionDialog dialog = new NewVersionDialog(context, R.style.baseDialog, stringArray, 2, 3, null);
        dialog.setCancelable(false);
        dialog.setTitleText(context.getString(R.string.new_version_title, newVersion));
        dialog.setLeftButton(leftButtonText, new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(rightButtonText, new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                // Dismissed first, so the dialog is gone even when the permission branch below
                // returns early.
                dialog.dismiss();
                if (dialog.getRightButton().getText().equals(context.getString(R.string.download))) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean hasPermission = (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED);
                        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // Only an Activity or a Fragment gets a permission request. Any other
                        // objectType falls through to return, with no request and no download.
                        if (!hasPermission) {
                            if (objectType instanceof Activity) {
                                ActivityCompat.requestPermissions((Activity) objectType,
                                        permission,
                                        WRITE_EXTERNAL_STORAGE);
                            } else if (objectType instanceof Fragment) {
                                FragmentCompat.requestPermissions((Fragment) objectType,
                                        permission,
                                        WRITE_EXTERNAL_STORAGE);
                            }
                            return;
                        }
                    }
                    // showNotify is true here, unlike the silent background download.
                    startDownload(context, url, true);
                } else {
                    // Any label other than download installs the local file, and unlike the forced
                    // dialog the app keeps running.
                    AppInfoUtils.installApk(context, getFilePath());
                }

            }
        });
        dialog.getListView().setDivider(null);
        dialog.show();
    }

    /**
     * 启动后台下载应用的服务
     *
     * @param url     下载地址
     */
    public static void startDownload(Context context, String url, boolean showNotify) {
        // Starts from UpdateUtils defaults, then sets the HomeActivity class name, the URL and the
        // notification flag. The result is passed to UpdateService as an extra under the
        // UpdateUtils.updateInfo key.
        Intent intent = new Intent(context, UpdateService.class);
        UpdateInfoVO updateInfoVO = UpdateUtils.getDefaultUpdateInfo(context);
        updateInfoVO.setClassName(HomeActivity.class.getName());
        updateInfoVO.setUrl(url);
        updateInfoVO.setShowNotification(showNotify);
        intent.putExtra(UpdateUtils.updateInfo, updateInfoVO);
        context.startService(intent);
    }

    /**
     * 判断app正在下载
     */
    public static boolean isDownloading() {
        // Only reads the shared flag in AppConstant; nothing in this class sets it.
        return AppConstant.IS_DOWNLOADING;
    }
}

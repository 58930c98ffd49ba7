package com.welvevio.core.update.core;

import android.content.Context;

import com.welvevio.AppConstants;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.utils.WelvevioAppManager;
import com.welvevio.vega.model.base.VersionInfo;

/**
 * 更新下载的默认参数，版本文件的解析和版本号比较
 */
public class UpdateUtils {

    /**
     * 启动 UpdateService 时 UpdateInfoVO 的 Intent 参数名
     */
    public static final String updateInfo = "updateInfo";

    /**
     * 默认参数：应用图标和名称，保存到 SD 卡的安装包目录（AppConstants.APP_FILE_APK），文件名按应用编号
     */
    public static UpdateInfoVO getDefaultUpdateInfo(Context context) {
        UpdateInfoVO info = new UpdateInfoVO();
        info.setIcon(context.getApplicationInfo().icon);
        info.setAppName(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        info.setSavePath(FileUtils.getSDPath() + AppConstants.APP_FILE_APK);
        info.setFileName(WelvevioAppManager.getAppName(AppConstant.APP_ID));
        info.setShowNotification(true);
        return info;
    }

    /**
     * 解析存储中的版本文件（versionName、versionUrl、versionDesc、forceUpgrade 等，同 VersionInfo）：
     * 文件不知道本机的版本，所以 newVersion 由文件中的版本高于本机版本决定（文件中的值不用）；
     * 只有新版本才可能强制升级。内容无法解析时返回 null。
     */
    public static VersionInfo getVersionInfo(Context context, String json) {
        VersionInfo info = GsonTools.getObject(json, VersionInfo.class);
        if (info == null) {
            return null;
        }
        boolean isNewVersion = compareVersion(info.getVersionName(), AppInfoUtils.getAppVersionName(context)) > 0;
        info.setNewVersion(isNewVersion);
        info.setForceUpgrade(isNewVersion && info.isForceUpgrade());
        return info;
    }

    /**
     * 按点分的各段数字比较版本号（"2.10.0" 高于 "2.9.1"），缺的段按 0；返回正数表示 version1 更高
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int number1 = i < parts1.length ? getNumber(parts1[i]) : 0;
            int number2 = i < parts2.length ? getNumber(parts2[i]) : 0;
            if (number1 != number2) {
                return number1 > number2 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 一段版本号开头的数字（"3-beta" 为 3，无数字为 0）
     */
    private static int getNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}

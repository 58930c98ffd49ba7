package com.welvevio.core.update.core;

import java.io.Serializable;

/**
 * 下载服务 UpdateService 的参数：安装包地址、保存位置、通知栏图标和标题、点击通知打开的页面
 */
public class UpdateInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String savePath;
    private String fileName;
    private String appName;
    private int icon;
    private String className;
    private boolean showNotification = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}

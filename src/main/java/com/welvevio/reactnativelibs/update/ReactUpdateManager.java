package com.welvevio.reactnativelibs.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.welvevio.core.update.core.UpdateUtils;
import com.welvevio.core.update.vo.ReactInfo;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CloseUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.reactnativelibs.ReactConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * RN bundle 热更新：比较版本文件里的 bundle 版本，下载 bundle 压缩包，解压到 RN 目录，
 * 通过本地广播 com.welvevio.react.update 报告下载和解压结果
 */
public class ReactUpdateManager {

    private static final String ACTION_REACT_UPDATE = "com.welvevio.react.update";

    /** 广播里的状态键，值为下面两个之一；同名的 boolean extra 为结果 */
    private static final String REACT_UPDATE_SATUS = "REACT_UPDATE_SATUS";

    private static final String UPDATE_DOWNLOAD_STATUS = "UPDATE_DOWNLOAD_STATUS";

    private static final String UPDATE_UNZIP_STATUS = "UPDATE_UNZIP_STATUS";

    private static final String BUNDLE_FILE_NAME = "index.android.bundle";

    private static final String PREFS_NAME = "react_update";

    /** 下载的 bundle 所属的 app 版本 */
    private static final String APP_VERSION_KEY = "APP_VERSION";

    /** 已解压的 bundle 版本 */
    private static final String REACT_VERSION_KEY = "REACT_VERSION";

    private static final String ZIP_FILE_NAME = "react.zip";

    /**
     * 下载的 bundle 所在目录
     */
    public static String getReactPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "react";
    }

    public static void initReactUpdateFile(Application application) {
        File dir = new File(getReactPath(application));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 启动时调用：app 版本变了（装了新包）时删掉旧版本下载的 bundle，改用新包自带的
     */
    public static void handleVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String appVersion = AppInfoUtils.getAppVersionName(context);
        String bundleAppVersion = prefs.getString(APP_VERSION_KEY, null);
        if (appVersion != null && !appVersion.equals(bundleAppVersion)) {
            deleteBundle(context);
            prefs.edit().putString(APP_VERSION_KEY, appVersion).remove(REACT_VERSION_KEY).apply();
        }
    }

    /**
     * 本地 bundle 版本，没有下载过时为 null
     */
    private static String getLocalReactVersion(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(REACT_VERSION_KEY, null);
    }

    /**
     * 从版本文件（app 版本信息和 reactInfo{staticVersion, forceUpdate}）取 RN 版本信息；
     * 只在它比本地 bundle 新时返回，否则返回 null
     */
    public static ReactInfo getReactVersionInfoFromALiYun(Context context, String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        String reactJson = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("reactInfo")) {
                reactJson = jsonObject.getJSONObject("reactInfo").toString();
            }
        } catch (JSONException e) {
            LogUtils.e("react version info: " + e.getMessage());
            return null;
        }
        ReactInfo reactInfo = GsonTools.getObject(reactJson, ReactInfo.class);
        if (reactInfo == null || StringUtils.isEmpty(reactInfo.getStaticVersion())) {
            return null;
        }
        if (UpdateUtils.compareVersion(reactInfo.getStaticVersion(), getLocalReactVersion(context)) > 0) {
            return reactInfo;
        }
        return null;
    }

    /**
     * 后台下载 ReactConstant.REACT_DOWNLOAD_FILE_URL 的压缩包并解压，每一步的结果都发广播
     */
    public static void startUpdateService(Context context, final ReactInfo reactInfo) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File zipFile = new File(appContext.getCacheDir(), ZIP_FILE_NAME);
                boolean downloaded = download(ReactConstant.REACT_DOWNLOAD_FILE_URL, zipFile);
                sendStatus(appContext, UPDATE_DOWNLOAD_STATUS, downloaded);
                if (downloaded) {
                    boolean unzipped = unzip(zipFile, new File(getReactPath(appContext)));
                    if (unzipped) {
                        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                                .putString(REACT_VERSION_KEY, reactInfo.getStaticVersion()).apply();
                    }
                    zipFile.delete();
                    sendStatus(appContext, UPDATE_UNZIP_STATUS, unzipped);
                }
            }
        }).start();
    }

    private static void sendStatus(Context context, String status, boolean success) {
        Intent intent = new Intent(ACTION_REACT_UPDATE);
        intent.putExtra(REACT_UPDATE_SATUS, status);
        intent.putExtra(status, success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static boolean download(String fileUrl, File file) {
        if (StringUtils.isEmpty(fileUrl)) {
            return false;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogUtils.e("react bundle download failed: " + e.getMessage());
            return false;
        } finally {
            CloseUtils.closeQuietly(in);
            CloseUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 把压缩包里的文件解压到 dir（bundle 和它的图片等资源）；包里必须有 index.android.bundle
     */
    private static boolean unzip(File zipFile, File dir) {
        File tempDir = new File(dir.getParentFile(), dir.getName() + ".tmp");
        deleteDir(tempDir);
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(tempDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    CloseUtils.closeQuietly(out);
                }
            }
        } catch (IOException e) {
            LogUtils.e("react bundle unzip failed: " + e.getMessage());
            deleteDir(tempDir);
            return false;
        } finally {
            CloseUtils.closeQuietly(in);
        }
        if (!new File(tempDir, BUNDLE_FILE_NAME).exists()) {
            deleteDir(tempDir);
            return false;
        }
        // 解压完整后才替换旧目录，失败时旧 bundle 仍可用
        deleteDir(dir);
        return tempDir.renameTo(dir);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    private static void deleteBundle(Context context) {
        File dir = new File(getReactPath(context));
        deleteDir(dir);
        dir.mkdirs();
    }

    private static void deleteDir(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        file.delete();
    }
}

package com.welvevio.core.update.core;

import android.content.Context;
import android.os.Handler;

import com.welvevio.libs.common.task.BaseAsyncTask;
import com.welvevio.libs.utils.CloseUtils;
import com.welvevio.libs.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

/**
 * 校验已下载的安装包：文件存在且其 MD5 与服务器上 MD5 文件所写的一致时结果为 true，
 * 否则（文件不存在、MD5 文件取不到或不一致）为 false；结果以 Message.obj（Boolean）发给 handler。
 */
public class CheckFileTask extends BaseAsyncTask<Boolean> {

    private String filePath;

    private String md5Url;

    public CheckFileTask(Context context, Handler handler, boolean isShowDialog, String filePath, String md5Url) {
        super(context, handler, isShowDialog);
        this.filePath = filePath;
        this.md5Url = md5Url;
    }

    @Override
    protected Boolean doInBackground(JSONObject... params) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return Boolean.FALSE;
        }
        try {
            String serverMd5 = readMd5(md5Url);
            String fileMd5 = getFileMD5(file);
            LogUtils.d("server md5=" + serverMd5 + " file md5=" + fileMd5);
            return Boolean.valueOf(serverMd5.length() > 0 && serverMd5.equalsIgnoreCase(fileMd5));
        } catch (Exception e) {
            LogUtils.e("check file fail: " + e);
            return Boolean.FALSE;
        }
    }

    /**
     * MD5 文件的第一个词（md5sum 的格式 "摘要  文件名" 也可）
     */
    private static String readMd5(String url) throws Exception {
        InputStream in = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            String text = out.toString("UTF-8").trim();
            String[] words = text.split("\\s+");
            return words.length > 0 ? words[0] : "";
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    private static String getFileMD5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            CloseUtils.closeQuietly(in);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

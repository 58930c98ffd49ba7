/*
 * Downloads one URL to a local file on a background task and reports progress through the handler
 * given to the constructor. doInBackground passes the fields set by the six-argument constructor
 * to getFileFromServer. That method streams the response into a file and posts a DOWNLOAD_START
 * message, followed by one DOWNLOADING message per chunk read. The result is the saved file's
 * absolute path, or null on failure, on cancellation or when external storage is not mounted.
 */
package com.welvevio.sszlib.multitask.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.welvevio.libs.common.task.BaseAsyncTask;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/***
 * 后台进度条下载模块
 ***/
public class DownloadTask extends BaseAsyncTask<String> {
    /**
     * msg.what values that let the handler tell the start message apart from progress messages. In
     * the start message arg1 is the content length; in a progress message it is the number of
     * bytes received so far. Both carry fileName in their data Bundle.
     */
    public static final int DOWNLOAD_START = 10001;
    public static final int DOWNLOADING = 10002;
    private String url = null;
    private String filePath;
    private String fileName;

    public DownloadTask(Context context, Handler handler, boolean isShowDialog,
                        String urlTag, String filePath, String fileName) {
        super(context, handler, isShowDialog);
        this.url = urlTag;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /**
     * Leaves url, filePath and fileName null, so doInBackground ends up calling new URL(null),
     * which throws MalformedURLException and yields a null result.
     */
    public DownloadTask(Context context, Handler handler, boolean isShowDialog) {
        super(context, handler, isShowDialog);
    }

    @Override
    protected String doInBackground(JSONObject... params) {
        String result = getFileFromServer(url, filePath, fileName);
        return result;
    }

    /**
     * 下载
     *
     * @param downloadUrl
     * @param filePath
     * @param fileName
     * @return 本地文件路径，取消、下载失败或存储不可用时为null
     */
    public String getFileFromServer(String downloadUrl,
                               String filePath, String fileName) {
        LogUtils.d("downloadUrl==========" + downloadUrl);
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        String fileUrl = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            File dir = null;
            try {
                url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                // 获取到文件的大小
                int length = conn.getContentLength();
                startDownLoad(length, fileName);
                is = conn.getInputStream();
                dir = FileUtils.getPhotoFileMenu(filePath, fileName);
                fos = new FileOutputStream(dir);
                bis = new BufferedInputStream(is);
                // Reads in 4096-byte chunks and keeps a running total, so a 10000-byte file read
                // in full chunks reports 4096, 8192 and then 10000.
                byte[] buffer = new byte[1024 * 4];
                int len;
                int total = 0;

                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // 获取当前下载量
                    downloading(total, fileName);
                    // Cancellation is checked only after a chunk has been written and reported;
                    // returning here still runs the finally block, which closes the streams and
                    // disconnects.
                    if (isCancelled()) {
                        return null;
                    }
                }

                fos.flush();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing dir turns any read or write failure into a null result; for a malformed
                // URL dir was never assigned, so that path also returns null.
                dir = null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (dir != null) {
                fileUrl = dir.getAbsolutePath();
            }
        }
        return fileUrl;
    }

    public void startDownLoad(int length, String fileName) {
        Bundle data = new Bundle();
        data.putString("fileName", fileName);
        Message msg = handler.obtainMessage();
        msg.arg1 = length;
        msg.setData(data);
        msg.what = DOWNLOAD_START;
        handler.sendMessage(msg);
    }

    public void downloading(int progress, String fileName) {
        Bundle data = new Bundle();
        data.putString("fileName", fileName);
        Message msg = handler.obtainMessage();
        msg.arg1 = progress;
        msg.setData(data);
        msg.what = DOWNLOADING;
        handler.sendMessage(msg);
    }
}

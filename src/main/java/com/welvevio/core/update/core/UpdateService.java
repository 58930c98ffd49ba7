package com.welvevio.core.update.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welvevio.R;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CloseUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包：下载期间 AppConstant.IS_DOWNLOADING 为 true；需要时在通知栏显示进度，
 * 下载完成后交给系统安装（后台静默下载时只保存文件，下次检测时提示安装）。
 */
public class UpdateService extends Service {

    private static final int NOTIFICATION_ID = 0x7570;

    private Handler handler;

    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final UpdateInfoVO info = intent == null ? null
                : (UpdateInfoVO) intent.getSerializableExtra(UpdateUtils.updateInfo);
        if (info == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (AppConstant.IS_DOWNLOADING) {
            ToastUtils.showToast(this, getString(R.string.adq_downloading_repeat), Toast.LENGTH_SHORT);
            return START_NOT_STICKY;
        }
        AppConstant.IS_DOWNLOADING = true;
        if (info.isShowNotification()) {
            ToastUtils.showToast(this, getString(R.string.background_download), Toast.LENGTH_SHORT);
            showProgress(info, 0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apkFile = download(info);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppConstant.IS_DOWNLOADING = false;
                        onDownloadEnd(info, apkFile);
                        stopSelf();
                    }
                });
            }
        }, "update-download").start();
        return START_NOT_STICKY;
    }

    /**
     * 下载到临时文件，完整后改名为安装包；失败返回 null
     */
    private File download(final UpdateInfoVO info) {
        File dir = new File(info.getSavePath());
        File apkFile = new File(dir, info.getFileName());
        File tempFile = new File(dir, info.getFileName() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0 && info.isShowNotification()) {
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(info, percent);
                            }
                        });
                    }
                }
            }
            out.close();
            out = null;
            if (apkFile.exists()) {
                apkFile.delete();
            }
            return tempFile.renameTo(apkFile) ? apkFile : null;
        } catch (Exception e) {
            LogUtils.e("download fail: " + e);
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
            CloseUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    private void onDownloadEnd(UpdateInfoVO info, File apkFile) {
        if (apkFile == null) {
            notificationManager.cancel(NOTIFICATION_ID);
            if (info.isShowNotification()) {
                ToastUtils.showToast(this, getString(R.string.adq_downloading_fail), Toast.LENGTH_SHORT);
            }
            return;
        }
        if (!info.isShowNotification()) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, installIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(info.getAppName())
                .setContentText(getString(R.string.welvevio_update_install))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        AppInfoUtils.installApk(this, apkFile.getAbsolutePath());
    }

    private void showProgress(UpdateInfoVO info, int percent) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.welvevio_update_romoteview);
        if (info.getIcon() != 0) {
            views.setImageViewResource(R.id.iconImageView, info.getIcon());
        }
        views.setTextViewText(R.id.titileTextView, info.getAppName());
        views.setTextViewText(R.id.progressTextView, getString(R.string.adq_downloading) + " " + percent + "%");
        views.setProgressBar(R.id.downloadingProgressBar, 100, percent, false);
        Intent intent = new Intent();
        if (info.getClassName() != null) {
            intent.setClassName(this, info.getClassName());
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContent(views)
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}

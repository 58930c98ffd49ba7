package com.welvevio.libs.utils.shake;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 摇一摇反馈问题：页面在前台时监听加速度传感器，摇动后截取当前屏幕，弹框询问是否去反馈，
 * 确定后把截图路径交给页面（OnShowBugDialogListener.goNextIntent）。
 * 有截屏授权（ShakeEntity）时用 MediaProjection 截整个屏幕，否则截当前页面的 DecorView。
 */
public class ShowBug implements SensorEventListener {

    /** 可用 MediaProjection 截屏的最低系统版本 */
    public static int currentVersion = Build.VERSION_CODES.LOLLIPOP;

    /** 申请截屏授权的请求码 */
    public static final int REQUEST_MEDIA_PROJECTION = 1;

    /** 判定为摇动的加速度（重力加速度的倍数） */
    static final float SHAKE_THRESHOLD_GRAVITY = 2.2f;

    /** 两次摇动之间的最短间隔（毫秒） */
    static final long SHAKE_INTERVAL = 1000;

    public interface OnShowBugDialogListener {
        /** 去反馈页，filePath 为截图 */
        void goNextIntent(String filePath);

        /** 截图文件名 */
        String getPictureName();
    }

    private Activity mActivity;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private SensorManager mSensorManager;
    private OnShowBugDialogListener mListener;
    private Dialog mDialog;
    private long lastShakeTime;
    private boolean isCapturing;

    private int themeStyle;
    private int cancelText;
    private int goText;
    private int titleText;
    private int messageText;
    private String screenshotDir;

    public ShowBug(Activity activity, MediaProjectionManager mediaProjectionManager) {
        mActivity = activity;
        mMediaProjectionManager = mediaProjectionManager;
        mSensorManager = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
    }

    /**
     * 对话框样式、按钮文字、标题、内容和截图保存目录（SD 卡下）
     */
    public void initResources(int themeStyle, int cancelText, int goText, int titleText, int messageText,
                              String screenshotDir) {
        this.themeStyle = themeStyle;
        this.cancelText = cancelText;
        this.goText = goText;
        this.titleText = titleText;
        this.messageText = messageText;
        this.screenshotDir = screenshotDir;
    }

    public void setOnHeaderClickListener(OnShowBugDialogListener listener) {
        mListener = listener;
    }

    /**
     * 开始监听摇动
     */
    public void start() {
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * 停止监听摇动，关闭对话框
     */
    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * 释放 MediaProjection 截屏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void tearDownMediaProjection() {
        releaseVirtualDisplay();
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce < SHAKE_THRESHOLD_GRAVITY) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastShakeTime < SHAKE_INTERVAL || isCapturing
                || (mDialog != null && mDialog.isShowing()) || mActivity.isFinishing()) {
            return;
        }
        lastShakeTime = now;
        takeScreenshot();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void takeScreenshot() {
        if (mListener == null || screenshotDir == null) {
            return;
        }
        File file = FileUtils.getPhotoFileMenu(screenshotDir, mListener.getPictureName());
        if (Build.VERSION.SDK_INT >= currentVersion && getMediaProjection() != null) {
            captureByProjection(file);
        } else {
            onScreenshot(captureDecorView(), file);
        }
    }

    private Bitmap captureDecorView() {
        View decorView = mActivity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 有截屏授权时取得 MediaProjection，授权不可用时为 null
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaProjection getMediaProjection() {
        if (mMediaProjection == null && mMediaProjectionManager != null && ShakeEntity.isAllowScreenManager()
                && ShakeEntity.getScreenIntent() != null) {
            try {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(ShakeEntity.getScreenResult(),
                        ShakeEntity.getScreenIntent());
            } catch (RuntimeException e) {
                // The consent can be used once only on newer systems: fall back to the page.
                LogUtils.e("ShowBug getMediaProjection: " + e.getMessage());
                ShakeEntity.setIsAllowScreenManager(false);
            }
        }
        return mMediaProjection;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void captureByProjection(final File file) {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        isCapturing = true;
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                int pixelStride = plane.getPixelStride();
                int rowPadding = plane.getRowStride() - pixelStride * width;
                Bitmap padded = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                padded.copyPixelsFromBuffer(plane.getBuffer());
                image.close();
                releaseVirtualDisplay();
                isCapturing = false;
                onScreenshot(Bitmap.createBitmap(padded, 0, 0, width, height), file);
            }
        }, new Handler());
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ShowBug", width, height, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void releaseVirtualDisplay() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        isCapturing = false;
    }

    private void onScreenshot(Bitmap bitmap, File file) {
        if (bitmap == null || mActivity.isFinishing()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtils.e("ShowBug save screenshot: " + e.getMessage());
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        showDialog(file.getAbsolutePath());
    }

    private void showDialog(final String filePath) {
        final Dialog dialog = new Dialog(mActivity, themeStyle);
        mDialog = dialog;
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // wide enough that each button's word stays on one line
        layout.setMinimumWidth(padding * 15);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(mActivity);
        title.setText(titleText);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        TextView message = new TextView(mActivity);
        message.setText(messageText);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(mActivity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(mActivity);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button go = new Button(mActivity);
        go.setText(goText);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.goNextIntent(filePath);
                }
            }
        });
        buttons.addView(go, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        dialog.setContentView(layout);
        dialog.show();
    }
}

package com.welvevio.sszlib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.sszlib.AppContant;

/**
 * 图片工具: 按屏幕大小读本地图片, 删除上传前压缩的图片.
 */
public class ImageUtils {

    /**
     * 删除上传时压缩出的图片 (AppContant.PHOTO_SMALL 目录下的文件)
     */
    public static void deleteSmallImage() {
        FileUtils.deleteFiles(FileUtils.getSDPath(AppContant.PHOTO_SMALL));
    }

    /**
     * 按屏幕大小采样读取本地图片, 读不到时为 null
     */
    public static Bitmap loadImage(String path, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return BitmapUtils.getSmallBitmap(path, metrics.widthPixels, metrics.heightPixels);
    }
}

/*
 * Lets React Native save a picture from a URL into the photo directory on external storage and
 * report success as a boolean. The image comes from BitmapUtils.getHttpmap, which returns the
 * bitmap directly, then is written under a timestamped name. Success means only that the written
 * file exists afterwards.
 */
package com.welvevio.sszlib.multitask.react.common;

import android.graphics.Bitmap;
import android.net.Uri;

import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.welvevio.sszlib.AppContant;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class FileOperationModule extends BaseModule {

    public FileOperationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 下载网络图片并保存到本地相册目录，结果通过回调返回
     */
    @ReactMethod
    public void saveImage(String picUrl, Callback calllback) {
        // Stays false for an empty URL, a failed download or a file that was not written, so a
        // given callback always receives a definite result.
        boolean isSuccess = false;
        if (!StringUtils.isEmpty(picUrl)) {
            Bitmap bitMap = BitmapUtils.getHttpmap(picUrl);
            if (bitMap != null) {
                // Takes the text after the last dot of the last path segment, so "a/b.png?x=1"
                // gives "png". With no dot "jpg" is used.
                String lastSegment = Uri.parse(picUrl).getLastPathSegment();
                String fileType = (lastSegment != null && lastSegment.lastIndexOf(".") >= 0)
                        ? lastSegment.substring(lastSegment.lastIndexOf(".") + 1) : "jpg";
                // The time-based pattern keeps names distinct across saves made at different
                // seconds and fractions.
                String fileName = DateUtils.getCurrentTime("yyyy-MM-dd-HH-mm-ss-SS");
                fileName = fileName + "." + fileType;
                String directory = FileUtils.getSDPath() + AppContant.PHOTO_SCAN;
                // Pixels are always compressed as JPEG at quality 100, even when the name ends in
                // png, so the extension follows the URL, not the file content.
                String photoPath = BitmapUtils.saveImage(bitMap, fileName, directory, 100, Bitmap.CompressFormat.JPEG);
                // The returned path is checked on disk instead of relying on the save call alone.
                File file = new File(photoPath);
                if (file.exists()) {
                    isSuccess = true;
                }
            }
        }
        if (calllback != null) {
            calllback.invoke(isSuccess);
        }
    }
}

package com.welvevio.reactnativelibs.core.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvevio.AppConstants;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.File;

/**
 * 拍照或从相册选图，结果 {path, uri} 通过回调交给 JS，取消时为 {didCancel: true}
 */
public class ImagePickerModule extends BaseModule {

    public static final int REQUEST_LAUNCH_CAMERA = 13001;

    public static final int REQUEST_LAUNCH_IMAGE_LIBRARY = 13002;

    private Callback callback;

    private File cameraFile;

    public ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void launchCamera(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            this.callback = callback;
            cameraFile = FileUtils.getPhotoFileMenu(AppConstants.PHOTO_MENU, "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            activity.startActivityForResult(intent, REQUEST_LAUNCH_CAMERA);
        }
    }

    @ReactMethod
    public void launchImageLibrary(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            this.callback = callback;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_LAUNCH_IMAGE_LIBRARY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_LAUNCH_CAMERA && requestCode != REQUEST_LAUNCH_IMAGE_LIBRARY) || callback == null) {
            return;
        }
        WritableMap response = Arguments.createMap();
        if (resultCode != Activity.RESULT_OK) {
            response.putBoolean("didCancel", true);
        } else if (requestCode == REQUEST_LAUNCH_CAMERA) {
            response.putString("path", cameraFile.getAbsolutePath());
            response.putString("uri", Uri.fromFile(cameraFile).toString());
        } else if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            response.putString("path", getPath(uri));
            response.putString("uri", uri.toString());
        } else {
            response.putBoolean("didCancel", true);
        }
        // 回调只能调用一次
        Callback result = callback;
        callback = null;
        result.invoke(response);
    }

    /**
     * content:// 地址查出文件路径，查不到时返回 null
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getReactApplicationContext().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}

package com.welvevio.sszlib.utils.upload.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.welvevio.libs.common.task.BaseAsyncTask;
import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.utils.upload.FileUploadManager;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 批量上传图片到阿里云: 每项把本地文件 picUrl1 传到 serverPath; 图片先压缩到 PHOTO_SMALL 目录再传
 * (用完由 ImageUtils.deleteSmallImage 删除). 结果 (全部成功为 true) 作为 Boolean 放在 msg.obj 里发给 handler.
 */
public class ALiYunUploadAsyncTask extends BaseAsyncTask<Boolean> {

    /** 压缩后图片的最大边长 */
    private static final int SMALL_IMAGE_WIDTH = 720;
    private static final int SMALL_IMAGE_HEIGHT = 1280;
    private static final int SMALL_IMAGE_QUALITY = 80;

    private List<PicInfoVo> picInfoList;

    public ALiYunUploadAsyncTask(Context context, Handler handler, boolean isShowDialog, List<PicInfoVo> picInfoList) {
        super(context, handler, isShowDialog);
        this.picInfoList = picInfoList;
    }

    @Override
    protected Boolean doInBackground(JSONObject... params) {
        if (picInfoList == null) {
            return true;
        }
        FileUploadManager.getInstance(context);
        OSSBucket bucket = FileUploadManager.ossService.getOssBucket(FileUploadManager.bucketName);
        for (PicInfoVo picInfoVo : picInfoList) {
            String localPath = picInfoVo.getPicUrl1();
            String serverPath = picInfoVo.getServerPath();
            if (StringUtils.isEmpty(localPath) || StringUtils.isEmpty(serverPath)) {
                continue;
            }
            OSSFile ossFile = FileUploadManager.ossService.getOssFile(bucket, serverPath);
            ossFile.setUploadFilePath(getSmallImage(localPath), FileUploadManager.contentType);
            try {
                ossFile.upload();
            } catch (OSSException e) {
                LogUtils.e("upload " + localPath + " -> " + serverPath + " failed: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * 压缩图片, 返回压缩后的路径; 不是图片 (视频、录音) 或压缩失败时返回原路径
     */
    private static String getSmallImage(String localPath) {
        Bitmap bitmap = BitmapUtils.getSmallBitmap(localPath, SMALL_IMAGE_WIDTH, SMALL_IMAGE_HEIGHT);
        if (bitmap == null) {
            return localPath;
        }
        String name = new File(localPath).getName();
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String smallPath = BitmapUtils.saveImage(bitmap, name, FileUtils.getSDPath(AppContant.PHOTO_SMALL),
                SMALL_IMAGE_QUALITY, format);
        bitmap.recycle();
        return smallPath != null ? smallPath : localPath;
    }
}

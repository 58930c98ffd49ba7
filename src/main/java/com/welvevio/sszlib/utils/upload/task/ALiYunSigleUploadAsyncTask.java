package com.welvevio.sszlib.utils.upload.task;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.welvevio.libs.common.task.BaseAsyncTask;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.utils.upload.FileUploadManager;

import org.json.JSONObject;

/**
 * 上传单个文件到阿里云 serverPath; 结果 (成功为 true) 作为 Boolean 放在 msg.obj 里发给 handler.
 */
public class ALiYunSigleUploadAsyncTask extends BaseAsyncTask<Boolean> {

    private String filePath;
    private String serverPath;

    public ALiYunSigleUploadAsyncTask(Context context, Handler handler, boolean isShowDialog, String filePath,
                                      String serverPath) {
        super(context, handler, isShowDialog);
        this.filePath = filePath;
        this.serverPath = serverPath;
    }

    @Override
    protected Boolean doInBackground(JSONObject... params) {
        FileUploadManager.getInstance(context);
        OSSBucket bucket = FileUploadManager.ossService.getOssBucket(FileUploadManager.bucketName);
        OSSFile ossFile = FileUploadManager.ossService.getOssFile(bucket, serverPath);
        ossFile.setUploadFilePath(filePath, FileUploadManager.contentType);
        try {
            ossFile.upload();
        } catch (OSSException e) {
            LogUtils.e("upload " + filePath + " -> " + serverPath + " failed: " + e.getMessage());
            return false;
        }
        return true;
    }
}

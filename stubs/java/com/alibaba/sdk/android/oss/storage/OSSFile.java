// Stand-in for the Aliyun OSS 1.x SDK's OSSFile: uploads a local file, or downloads the object to one.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件对象
 */
public class OSSFile extends OSSObject {

	private String uploadFilePath;
	private String contentType;

	public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
		super(service, bucket, objectKey);
	}

	public void setUploadFilePath(String uploadFilePath, String contentType) {
		this.uploadFilePath = uploadFilePath;
		this.contentType = contentType;
	}

	/** Uploads the file on this thread. */
	public void upload() throws OSSException {
		put(fileBytes(), contentType, null);
	}

	/** Uploads the file on a worker thread and reports to the callback there. */
	public void uploadInBackground(final SaveCallback callback) {
		service.execute(new Runnable() {
			@Override
			public void run() {
				try {
					put(fileBytes(), contentType, callback);
				} catch (OSSException e) {
					callback.onFailure(objectKey, e);
					return;
				}
				callback.onSuccess(objectKey);
			}
		});
	}

	/** Reads the object and writes it to a local file, on this thread. */
	public void downloadTo(String localPath) throws OSSException {
		byte[] data = read();
		try {
			FileOutputStream out = new FileOutputStream(localPath);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new OSSException(objectKey, "cannot write " + localPath + ": " + e, e);
		}
	}

	private byte[] fileBytes() throws OSSException {
		try {
			return readAll(new FileInputStream(uploadFilePath));
		} catch (IOException e) {
			throw new OSSException(objectKey, "cannot read " + uploadFilePath + ": " + e, e);
		}
	}
}

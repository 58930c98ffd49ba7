// Stand-in for the Aliyun OSS 1.x SDK's OSSData: uploads bytes, or reads the object's bytes.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

/**
 * 数据对象
 */
public class OSSData extends OSSObject {

	private byte[] data;
	private String contentType;

	public OSSData(OSSService service, OSSBucket bucket, String objectKey) {
		super(service, bucket, objectKey);
	}

	public void setData(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	/** Uploads the data on this thread. */
	public void upload() throws OSSException {
		put(data, contentType, null);
	}

	/** Uploads the data on a worker thread and reports to the callback there. */
	public void uploadInBackground(final SaveCallback callback) {
		service.execute(new Runnable() {
			@Override
			public void run() {
				try {
					put(data, contentType, callback);
				} catch (OSSException e) {
					callback.onFailure(objectKey, e);
					return;
				}
				callback.onSuccess(objectKey);
			}
		});
	}

	/** The object's bytes, read on this thread. */
	public byte[] get() throws OSSException {
		return read();
	}
}

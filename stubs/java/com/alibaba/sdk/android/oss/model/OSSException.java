// Stand-in for the Aliyun OSS 1.x SDK's OSSException.
package com.alibaba.sdk.android.oss.model;

/**
 * 上传/下载失败: the object and the cause (an I/O error or the server's status).
 */
public class OSSException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String objectKey;

	public OSSException(String objectKey, String message, Throwable cause) {
		super(message, cause);
		this.objectKey = objectKey;
	}

	public String getObjectKey() {
		return objectKey;
	}
}

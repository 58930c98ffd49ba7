// Stand-in for the Aliyun OSS 1.x SDK's OSSBucket.
package com.alibaba.sdk.android.oss.storage;

/**
 * 存储空间
 */
public class OSSBucket {

	private final String bucketName;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}
}

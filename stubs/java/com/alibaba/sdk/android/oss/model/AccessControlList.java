// Stand-in for the Aliyun OSS 1.x SDK's AccessControlList (no registry serves the 1.x SDK).
package com.alibaba.sdk.android.oss.model;

/**
 * 读写权限
 */
public enum AccessControlList {
	PRIVATE
}

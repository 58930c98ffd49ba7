// Stand-in for the Aliyun OSS 1.x SDK's AuthenticationType.
package com.alibaba.sdk.android.oss.model;

/**
 * 鉴权方式: requests are signed by the global token generator.
 */
public enum AuthenticationType {
	ORIGIN_AKSK
}

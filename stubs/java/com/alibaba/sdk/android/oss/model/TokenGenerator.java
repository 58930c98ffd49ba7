// Stand-in for the Aliyun OSS 1.x SDK's TokenGenerator.
package com.alibaba.sdk.android.oss.model;

/**
 * 请求签名: makes the Authorization header of a request.
 */
public interface TokenGenerator {

	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
			String resource);
}

// Stand-in for the Aliyun OSS 1.x SDK's OSSServiceProvider.
package com.alibaba.sdk.android.oss;

/**
 * 取得全局的 OSSService
 */
public class OSSServiceProvider {

	private static OSSService service;

	public static synchronized OSSService getService() {
		if (service == null) {
			service = new OSSService();
		}
		return service;
	}
}

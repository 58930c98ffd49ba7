// Stand-in for the Aliyun OSS 1.x SDK's ClientConfiguration.
package com.alibaba.sdk.android.oss.model;

/**
 * 网络设置: timeouts in milliseconds and the number of uploads run at once in the background.
 */
public class ClientConfiguration {

	private int connectTimeout = 30 * 1000;
	private int socketTimeout = 30 * 1000;
	private int maxConnections = 4;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}
}

package com.welvevio.libs.network;

/**
 * 网络请求的原始响应（状态码、数据、响应头 headers）
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

    public NetworkResponse(com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
    }
}

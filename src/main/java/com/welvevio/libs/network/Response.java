package com.welvevio.libs.network;

import com.android.volley.Cache;

/**
 * 解析后的网络响应，交给 Volley 分发
 */
public class Response<T> {

    /**
     * 请求成功回调
     */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * 请求失败回调
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    final com.android.volley.Response<T> response;

    private Response(com.android.volley.Response<T> response) {
        this.response = response;
    }

    /**
     * 成功的响应
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(com.android.volley.Response.success(result, cacheEntry));
    }
}

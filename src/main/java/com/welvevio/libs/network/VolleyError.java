package com.welvevio.libs.network;

/**
 * 网络请求错误，包装 Volley 的错误（保留原始的 networkResponse 与 cause）
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }
}

package com.welvevio.libs.network;

/**
 * 鉴权失败错误（Volley AuthFailureError）
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {

    public AuthFailureError() {
        super();
    }
}

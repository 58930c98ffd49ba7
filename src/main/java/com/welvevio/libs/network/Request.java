package com.welvevio.libs.network;

/**
 * 网络请求基类：交给 Volley 的 RequestQueue 执行，子类用本包的 NetworkResponse/Response 解析结果
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    /**
     * 请求方式，取值与 Volley 相同
     */
    public interface Method {
        int GET = com.android.volley.Request.Method.GET;
        int POST = com.android.volley.Request.Method.POST;
    }

    public Request(int method, String url, final Response.ErrorListener listener) {
        super(method, url, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(new VolleyError(error));
                }
            }
        });
    }

    /**
     * 解析原始响应
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        return parseNetworkResponse(new NetworkResponse(response)).response;
    }
}

package com.welvevio.libs.network.toolbox;

import com.android.volley.toolbox.HttpHeaderParser;
import com.welvevio.libs.network.NetworkResponse;
import com.welvevio.libs.network.Request;
import com.welvevio.libs.network.Response;

import java.io.UnsupportedEncodingException;

/**
 * 返回字符串的请求；没有声明编码的响应按 UTF-8 解码
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}

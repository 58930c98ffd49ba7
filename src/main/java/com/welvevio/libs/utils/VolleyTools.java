package com.welvevio.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welvevio.libs.network.Response;
import com.welvevio.libs.network.VolleyError;
import com.welvevio.libs.network.toolbox.StringRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具（Volley）：JSON 接口请求（带 Cookie）、字符串请求、图片请求。
 * 超时回调 onTimeout；鉴权失败回调 onAuthFailure；服务器返回错误状态时回调 onError(HTTP 状态码)，
 * 没有得到任何响应（连接失败）时回调 onError(ERROR_NO_RESPONSE)。
 */
public class VolleyTools {

    /**
     * 没有得到服务器响应（无法连接）的错误码，页面按超时处理
     */
    public static final int ERROR_NO_RESPONSE = 3100;

    /**
     * 请求超时时间（毫秒），请求不重试
     */
    public static int TIME_OUT = 15 * 1000;

    /**
     * 全局请求队列
     */
    public static RequestQueue requestQueue;

    /**
     * 创建请求队列（只创建一次）
     */
    public static synchronized void init(Context context) {
        if (requestQueue == null) {
            // 地址中的中文等非 ASCII 字符按 UTF-8 转义后再发送（手机上的 HttpURLConnection 也这样做）
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return encodeNonAscii(originalUrl);
                }
            }));
        }
    }

    static String encodeNonAscii(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x7f || c == ' ') {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes(java.nio.charset.Charset.forName("UTF-8"))) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * JSON 接口请求，不缓存
     *
     * @param method     请求方式:Method.GET or Method.POST
     * @param url        请求地址
     * @param cookies    请求的 Cookie
     * @param jsonObject 请求数据
     * @param listener   回调
     */
    public static void sendRequest(int method, String url, String cookies, JSONObject jsonObject,
                                   NetworkListener listener) {
        sendRequest(method, url, cookies, jsonObject, listener, false);
    }

    /**
     * JSON 接口请求
     *
     * @param isNeedCache 是否需要缓存
     */
    public static void sendRequest(int method, String url, final String cookies, JSONObject jsonObject,
                                   final NetworkListener listener, boolean isNeedCache) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResponse(response);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (error instanceof TimeoutError) {
                    listener.onTimeout();
                } else if (error instanceof AuthFailureError) {
                    listener.onAuthFailure();
                } else {
                    listener.onError(getErrorCode(error));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                if (cookies != null && cookies.length() > 0) {
                    headers.put("Cookie", cookies);
                }
                return headers;
            }
        };
        request.setShouldCache(isNeedCache);
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * 字符串请求（如配置文件），不带 Cookie，不缓存
     */
    public static void sendStringRequest(int method, String url, final StringNetworkListener listener) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getCause() instanceof TimeoutError) {
                    listener.onTimeout();
                } else {
                    listener.onError(getErrorCode(error));
                }
            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * 图片请求；任何失败都回调 onTimeout
     */
    public static void sendBitmapRequest(String url, final BitmapNetworkListener listener) {
        ImageRequest request = new ImageRequest(url, new com.android.volley.Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                listener.onResponse(response);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onTimeout();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1f));
        requestQueue.add(request);
    }

    private static int getErrorCode(com.android.volley.VolleyError error) {
        if (error.networkResponse != null) {
            return error.networkResponse.statusCode;
        }
        return ERROR_NO_RESPONSE;
    }

    /**
     * JSON 接口回调，得到的是整个返回 {success, result, msg, code}
     */
    public static abstract class NetworkListener {

        public NetworkListener() {
        }

        public void onResponse(JSONObject result) {
        }

        public void onError(int errorCode) {
        }

        public void onTimeout() {
        }

        public void onAuthFailure() {
        }
    }

    /**
     * 字符串请求回调
     */
    public static abstract class StringNetworkListener {

        public void onResponse(String result) {
        }

        public void onError(int errorCode) {
        }

        public void onTimeout() {
        }
    }

    /**
     * 图片请求回调
     */
    public static abstract class BitmapNetworkListener {

        public abstract void onResponse(Bitmap result);

        public void onTimeout() {
        }
    }
}

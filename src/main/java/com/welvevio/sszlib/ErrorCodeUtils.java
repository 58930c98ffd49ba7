/*
 * Exposes HttpURLConnection's status codes 400 and 201 under shorter names.
 */
package com.welvevio.sszlib;

import java.net.HttpURLConnection;

/**
 * http错误编码
 */

public interface ErrorCodeUtils {
    int SC_BAD_REQUEST = HttpURLConnection.HTTP_BAD_REQUEST;
    int SC_CREATED = HttpURLConnection.HTTP_CREATED;
}

package com.welvevio.libs.utils;

import java.io.Closeable;

/**
 * 关闭数据库、游标等，忽略异常
 */
public class CloseUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}

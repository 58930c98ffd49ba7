/*
 * Callback that receives a DownloadProgress through its single call method.
 */
package com.welvevio.sszlib.multitask.utils.push;

interface DownloadProgressCallback {
    void call(DownloadProgress downloadProgress);
}

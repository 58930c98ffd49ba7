package com.welvevio.sszlib.multitask.utils.push;

/**
 * 热更新包的下载进度, 交给 DownloadProgressCallback
 */
public class DownloadProgress {
}

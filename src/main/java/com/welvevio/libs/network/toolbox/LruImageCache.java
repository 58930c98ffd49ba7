package com.welvevio.libs.network.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存（LRU），大小为最大可用内存的 1/8
 */
public class LruImageCache implements ImageLoader.ImageCache {

    private static LruImageCache lruImageCache;

    private final LruCache<String, Bitmap> cache;

    private LruImageCache() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized LruImageCache instance() {
        if (lruImageCache == null) {
            lruImageCache = new LruImageCache();
        }
        return lruImageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}

package com.welvevio.libs.network.toolbox;

import com.android.volley.RequestQueue;

/**
 * 图片加载器：通过 RequestQueue 下载图片，并放入 ImageCache 缓存
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    /**
     * 图片缓存
     */
    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}

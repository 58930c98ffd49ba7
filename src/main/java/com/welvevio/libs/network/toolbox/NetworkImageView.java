package com.welvevio.libs.network.toolbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示网络图片的 ImageView：setImageUrl(url, imageLoader) 加载，加载中显示 setDefaultImageResId 的图片
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

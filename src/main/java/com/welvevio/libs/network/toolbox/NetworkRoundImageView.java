package com.welvevio.libs.network.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形的网络图片（头像）
 */
public class NetworkRoundImageView extends NetworkImageView {

    private final Path clipPath = new Path();

    public NetworkRoundImageView(Context context) {
        super(context);
    }

    public NetworkRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

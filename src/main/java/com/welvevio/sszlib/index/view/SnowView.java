package com.welvevio.sszlib.index.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Falling-snow overlay of the index page. Each flake drifts down at its own speed and starts
 * again at the top when it leaves the view; flakes are the given bitmap, or white dots until one
 * is set. It animates only while visible.
 */
public class SnowView extends View {

    private static final int FLAKE_COUNT = 40;
    private static final long FRAME_DELAY = 30;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] x = new float[FLAKE_COUNT];
    private final float[] y = new float[FLAKE_COUNT];
    private final float[] speed = new float[FLAKE_COUNT];
    private final float[] size = new float[FLAKE_COUNT];
    private boolean seeded;
    private Bitmap mSnowBitmap;

    public SnowView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setmSnowBitmap(Bitmap bitmap) {
        this.mSnowBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        seeded = false;
    }

    private void seed() {
        for (int i = 0; i < FLAKE_COUNT; i++) {
            x[i] = random.nextInt(Math.max(1, getWidth()));
            y[i] = random.nextInt(Math.max(1, getHeight()));
            newFlake(i);
        }
        seeded = true;
    }

    private void newFlake(int i) {
        speed[i] = 2 + random.nextFloat() * 6;
        size[i] = 4 + random.nextFloat() * 8;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!seeded) {
            seed();
        }
        for (int i = 0; i < FLAKE_COUNT; i++) {
            if (mSnowBitmap != null) {
                canvas.drawBitmap(mSnowBitmap, x[i], y[i], paint);
            } else {
                canvas.drawCircle(x[i], y[i], size[i] / 2, paint);
            }
            y[i] += speed[i];
            x[i] += (random.nextFloat() - 0.5f) * 2;
            if (y[i] > getHeight()) {
                y[i] = -size[i];
                x[i] = random.nextInt(getWidth());
                newFlake(i);
            }
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}

package com.welvevio.reactnativelibs.core.widget.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 手势密码盘：手指划过的点按顺序连成密码（点号 0~8），抬手时交给监听
 */
public class GestureLockView extends View {

    private static final int COUNT = 3;

    public interface OnGestureFinishListener {
        void onGestureFinish(String password);
    }

    private final List<Integer> choosePoints = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnGestureFinishListener onGestureFinishListener;

    private float touchX;

    private float touchY;

    public GestureLockView(Context context) {
        super(context);
        paint.setStrokeWidth(6);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener onGestureFinishListener) {
        this.onGestureFinishListener = onGestureFinishListener;
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) COUNT;
    }

    private float centerX(int index) {
        return cellSize() * (index % COUNT + 0.5F);
    }

    private float centerY(int index) {
        return cellSize() * (index / COUNT + 0.5F);
    }

    /**
     * 触点落在哪个点的圆内，不在任何圆内返回 -1
     */
    private int pointAt(float x, float y) {
        float radius = cellSize() * 0.3F;
        for (int i = 0; i < COUNT * COUNT; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                choosePoints.clear();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int index = pointAt(touchX, touchY);
                if (index >= 0 && !choosePoints.contains(index)) {
                    choosePoints.add(index);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!choosePoints.isEmpty() && onGestureFinishListener != null) {
                    StringBuilder password = new StringBuilder();
                    for (Integer point : choosePoints) {
                        password.append(point);
                    }
                    onGestureFinishListener.onGestureFinish(password.toString());
                }
                choosePoints.clear();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() * 0.3F;
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < COUNT * COUNT; i++) {
            paint.setColor(choosePoints.contains(i) ? Color.parseColor("#378FFA") : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
        paint.setColor(Color.parseColor("#378FFA"));
        for (int i = 1; i < choosePoints.size(); i++) {
            int from = choosePoints.get(i - 1);
            int to = choosePoints.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        if (!choosePoints.isEmpty()) {
            int last = choosePoints.get(choosePoints.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}

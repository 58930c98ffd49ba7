package com.welvevio.sszlib.widget.houseview.gesturedetectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point (the mean of all pointers down) of a touch stream and reports how far
 * it moved since the last event the listener accepted.
 */
public class MoveGestureDetector extends BaseGestureDetector {

    public interface OnMoveGestureListener {
        /**
         * Returning true takes the event as the new reference, so the next delta starts here.
         */
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    @Override
    protected void handleStartEvent(int action, MotionEvent event) {
        // A stream whose DOWN went elsewhere starts at its first MOVE.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            resetState();
            prevEvent = MotionEvent.obtain(event);
            timeDelta = 0;
            updateState(event);
            inProgress = true;
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            resetState();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            // The focus jumps when a finger comes or goes, so the reference moves with it.
            prevEvent.recycle();
            prevEvent = MotionEvent.obtain(event);
            updateState(event);
            focusDelta.set(0, 0);
            break;
        case MotionEvent.ACTION_MOVE:
            updateState(event);
            // Events whose pressure dropped sharply are noise; they keep the old reference.
            if (prevPressure <= 0 || currPressure / prevPressure > PRESSURE_RATIO) {
                if (listener.onMove(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
            }
            break;
        default:
            break;
        }
    }

    private void updateState(MotionEvent event) {
        updateCurrEvent(event);
        if (prevEvent.getPointerCount() != currEvent.getPointerCount()) {
            focusDelta.set(0, 0);
            return;
        }
        PointF prev = focusOf(prevEvent);
        PointF curr = focusOf(currEvent);
        focusDelta.set(curr.x - prev.x, curr.y - prev.y);
    }

    /**
     * Mean position of the pointers that stay down; a pointer being lifted is left out.
     */
    private static PointF focusOf(MotionEvent e) {
        int skip = (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) ? e.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            x += e.getX(i);
            y += e.getY(i);
            n++;
        }
        return n == 0 ? new PointF(e.getX(), e.getY()) : new PointF(x / n, y / n);
    }

    /**
     * How far the focus moved between the reference event and the current one, in pixels.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }
}

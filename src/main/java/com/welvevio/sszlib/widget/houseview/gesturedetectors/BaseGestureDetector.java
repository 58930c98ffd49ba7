/*
 * Routes each touch event to one of two subclass hooks, chosen by whether a gesture is in
 * progress, and keeps copies of the previous and current events for subclasses to compare.
 * Subclasses start the gesture and set prevEvent, updateCurrEvent reads that event, and resetState
 * recycles both copies and ends the gesture.
 */
package com.welvevio.sszlib.widget.houseview.gesturedetectors;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    protected final Context context;

    protected boolean inProgress;

    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;

    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    protected static final float PRESSURE_RATIO = 0.67f;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so a second finger's ACTION_POINTER_DOWN matches
        // its constant whatever its index.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (!inProgress) {
            handleStartEvent(action, event);
        } else {
            handleInProgressEvent(action, event);
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    protected void updateCurrEvent(MotionEvent event) {
        // prevEvent must already be set here, because its time and pressure are read below.
        final MotionEvent prev = prevEvent;
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // A copy is kept because the framework reuses the dispatched event; the old copy was
        // recycled first to return it to the pool.
        currEvent = MotionEvent.obtain(event);
        // Milliseconds between the two events, e.g. 1016 - 1000 = 16.
        timeDelta = event.getEventTime() - prev.getEventTime();
        currPressure = event.getPressure(event.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());
    }

    protected void resetState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }

    protected abstract void handleStartEvent(int action, MotionEvent event);

    protected abstract void handleInProgressEvent(int action, MotionEvent event);

    public boolean isInProgress() {
        return inProgress;
    }

    public long getTimeDelta() {
        return timeDelta;
    }

    public long getCurrEventTime() {
        // Valid only after updateCurrEvent has stored an event.
        return currEvent.getEventTime();
    }
}

package com.welvevio.sszlib.utils;

import android.os.SystemClock;

/**
 * Drops a tap that follows the previous one too closely.
 */
public class NoRepeateClickUtils {

    private static final long MIN_INTERVAL = 800;
    // Starts one interval back, so the first tap after start always passes.
    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * True when the last call was less than 800 ms ago; every call counts as the last tap.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        lastClickTime = now;
        return interval < MIN_INTERVAL;
    }
}

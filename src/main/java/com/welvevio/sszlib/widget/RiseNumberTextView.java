package com.welvevio.sszlib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts up from 0 to its number when started: whole numbers as integers,
 * amounts with two decimals.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    private boolean decimal;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        return withNumber(number, false);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        return withNumber(number, true);
    }

    /**
     * flag true shows the number with two decimals, false as a whole number.
     */
    @Override
    public RiseNumberTextView withNumber(float number, boolean flag) {
        this.number = number;
        this.decimal = flag;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(format((Float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last frame may stop short of the target, so the exact number is set here.
                setText(format(number));
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private String format(float value) {
        return decimal ? String.format("%.2f", value) : String.valueOf((int) value);
    }
}

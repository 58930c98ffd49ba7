package com.welvevio.sszlib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the time left for a task step as HH:mm:ss on a TextView and keeps it, so the next step
 * can carry on from there.
 */
public class CountDownTextViewTimer extends CountDownTimer {

    private Context mContext;
    private TextView mTextView;
    private long remainTime;

    public CountDownTextViewTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.remainTime = millisInFuture;
    }

    public void init(Context context, TextView textView) {
        this.mContext = context;
        this.mTextView = textView;
        mTextView.setText(format(remainTime));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        remainTime = millisUntilFinished;
        mTextView.setText(format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        remainTime = 0;
        mTextView.setText(format(0));
    }

    public long getRemainTime() {
        return remainTime;
    }

    /**
     * Whole seconds, rounded up while time is left: 3,600,500 ms shows as 01:00:01.
     */
    private static String format(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}

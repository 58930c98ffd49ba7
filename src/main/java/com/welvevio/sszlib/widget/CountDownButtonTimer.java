package com.welvevio.sszlib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the button that asks for an SMS or voice code: the button is disabled and shows
 * the seconds left, and turns back into a "get again" button when the time is up.
 */
public class CountDownButtonTimer extends CountDownTimer {

    private Context mContext;
    private Button mButton;
    private CharSequence mOriginalText;

    public CountDownButtonTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void init(Context context, Button button) {
        this.mContext = context;
        this.mButton = button;
        this.mOriginalText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText("重新获取");
    }

    /**
     * Cancels the countdown and gives the button back its first text.
     */
    public void stop() {
        cancel();
        mButton.setEnabled(true);
        mButton.setText(mOriginalText);
    }
}

package com.welvevio.sszlib.widget;

/**
 * Contract for a text view that animates a rising number.
 */
public interface RiseNumberBase {
    /**
     * Each setter returns a RiseNumberTextView so calls can be chained before start.
     */
    RiseNumberTextView withNumber(int number);

    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(float number, boolean flag);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();


}

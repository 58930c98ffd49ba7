package com.welvevio.sszlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a value chosen elsewhere: it takes no touch itself, so a tap goes to
 * its parent, which opens the picker.
 */
public class NoTouchEditText extends EditText {

    public NoTouchEditText(Context context) {
        this(context, null);
    }

    public NoTouchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setLongClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

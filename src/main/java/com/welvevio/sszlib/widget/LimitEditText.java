package com.welvevio.sszlib.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that drops typed or pasted text holding emoji; the filters set in the layout (such
 * as maxLength) still apply after it.
 */
public class LimitEditText extends EditText {

    public LimitEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // "" drops the whole insertion; null keeps it as typed.
                return hasEmoji(source, start, end) ? "" : null;
            }
        };
        System.arraycopy(old, 0, filters, 1, old.length);
        setFilters(filters);
    }

    /**
     * Emoji sit outside the basic plane (surrogate pairs) or are symbol characters.
     */
    private static boolean hasEmoji(CharSequence source, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }
}

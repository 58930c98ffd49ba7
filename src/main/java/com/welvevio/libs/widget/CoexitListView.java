package com.welvevio.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部行的ListView，可放在ScrollView中使用
 */
public class CoexitListView extends ListView {

    public CoexitListView(Context context) {
        super(context);
    }

    public CoexitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoexitListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

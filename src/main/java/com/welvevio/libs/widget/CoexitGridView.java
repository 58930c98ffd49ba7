package com.welvevio.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的GridView，可放在ScrollView或ListView头部中使用
 */
public class CoexitGridView extends GridView {

    public CoexitGridView(Context context) {
        super(context);
    }

    public CoexitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoexitGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

package com.welvevio.libs.utils;

import android.view.View;

/**
 * 视图尺寸
 */
public class ViewUtils {

    /**
     * 布局前测量视图的宽度
     */
    public static int getViewWdith(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}

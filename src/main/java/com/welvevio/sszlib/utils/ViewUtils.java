package com.welvevio.sszlib.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View 工具: 在布局之前量出 View 的大小 (之后可读 getMeasuredWidth/Height).
 */
public class ViewUtils {

    /**
     * 按 View 自己的 LayoutParams 测量: 宽不限, 高为给定的固定值或不限.
     */
    public static void MoreMeasureScrapChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, p.width);
        int childHeightSpec;
        if (p.height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
}

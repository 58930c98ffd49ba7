package com.welvevio.sszlib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvevio.libs.utils.DisplayUtils;

/**
 * 在按钮上方弹出一段说明文字 (我的页面的成就说明); 点外面或点文字时关闭.
 */
public class PopupUtils {

    private static PopupUtils instance;

    private PopupWindow popupWindow;

    public static synchronized PopupUtils getInstance() {
        if (instance == null) {
            instance = new PopupUtils();
        }
        return instance;
    }

    /**
     * @param isLock 成就是否已获得: 已获得时文字为深色, 未获得时为灰色
     * @param text   说明文字
     * @param button 在它上方显示
     * @param listener 点击文字时调用 (随后关闭)
     */
    public PopupWindow showTopPopupWindow(boolean isLock, String text, Activity activity, Button button,
                                          final View.OnClickListener listener) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        int padding = DisplayUtils.dip2px(activity, 8);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor(isLock ? "#333333" : "#999999"));
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(padding, padding, padding, padding);
        textView.setMaxWidth(DisplayUtils.getScreenWidth(activity) * 2 / 3);

        final PopupWindow window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                window.dismiss();
            }
        });

        // 量出弹窗大小, 放在按钮正上方居中
        ViewUtils.MoreMeasureScrapChild(textView);
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        int x = location[0] + (button.getWidth() - textView.getMeasuredWidth()) / 2;
        int y = location[1] - textView.getMeasuredHeight();
        window.showAtLocation(button, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        popupWindow = window;
        return window;
    }
}

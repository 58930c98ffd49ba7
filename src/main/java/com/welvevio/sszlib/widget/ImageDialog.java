package com.welvevio.sszlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.DisplayUtils;

/**
 * 带图片的提示弹窗: 上方一张图, 中间一段文字, 下方左右两个按钮 (右按钮设置后才显示).
 */
public class ImageDialog extends Dialog {

    private TextView contentTextView;
    private Button leftButton;
    private Button rightButton;

    public ImageDialog(Context context, int theme, int imageResId) {
        super(context, theme);
        int padding = DisplayUtils.dip2px(context, 16);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageResId);
        mainLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        contentTextView = new TextView(context);
        contentTextView.setTextColor(Color.parseColor("#333333"));
        contentTextView.setTextSize(15);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setPadding(0, padding, 0, padding);
        mainLayout.addView(contentTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = addButton(context, bottomLayout);
        rightButton = addButton(context, bottomLayout);
        mainLayout.addView(bottomLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(mainLayout);
    }

    private Button addButton(Context context, LinearLayout parent) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        parent.addView(button, params);
        return button;
    }

    public void setContentTextView(String content) {
        contentTextView.setText(content);
    }

    public void setLeftButtonListener(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightButtonButtonListener(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
    }
}

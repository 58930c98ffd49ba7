package com.welvevio.libs.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.R;

/**
 * 自定义Dialog：标题、内容、可选的中间视图和底部视图，底部默认为左右两个按钮
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    /**
     * 基础内边距（像素）
     */
    protected int padding;
    /**
     * 底部按钮文字大小（sp）
     */
    protected float bottomTextSize = 16;
    protected int leftButtonTextColor = Color.parseColor("#666666");
    protected int rightButtonTextColor;

    protected TextView titleTextView;
    protected TextView contentTextView;
    protected LinearLayout middleLayout;
    protected LinearLayout bottomLayout;
    protected Button leftButton;
    protected Button rightButton;
    private View buttonLine;

    private ButtonListener leftButtonListener;
    private ButtonListener rightButtonListener;

    public BaseDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public BaseDialog(Context context, int theme, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, theme);
        init(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private void init(Context context) {
        mContext = context;
        padding = dip2px(10);
        rightButtonTextColor = context.getResources().getColor(R.color.dialog_text_select);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundResource(R.drawable.adq_dialog_bg_selector);

        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setTextColor(Color.parseColor("#333333"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setPadding(padding * 2, (int) (padding * 1.8), padding * 2, 0);
        titleTextView.setVisibility(View.GONE);
        mainLayout.addView(titleTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentTextView = new TextView(context);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentTextView.setTextColor(Color.parseColor("#666666"));
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setPadding(padding * 2, (int) (padding * 1.3), padding * 2, (int) (padding * 1.8));
        contentTextView.setVisibility(View.GONE);
        mainLayout.addView(contentTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        middleLayout = new LinearLayout(context);
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setVisibility(View.GONE);
        mainLayout.addView(middleLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        mainLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(bottomLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        leftButton = createButton(context, R.drawable.adq_dialog_leftbutton_bg_selector, leftButtonTextColor);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftButtonListener != null) {
                    leftButtonListener.onClick();
                } else {
                    dismiss();
                }
            }
        });
        buttonLine = new View(context);
        buttonLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttonLine.setVisibility(View.GONE);
        rightButton = createButton(context, R.drawable.adq_dialog_rightbutton_bg_selector, rightButtonTextColor);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonListener != null) {
                    rightButtonListener.onClick();
                } else {
                    dismiss();
                }
            }
        });
        bottomLayout.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottomLayout.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        bottomLayout.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        setContentView(mainLayout);
        // The dialog takes 80% of the screen width.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private Button createButton(Context context, int background, int textColor) {
        Button button = new Button(context);
        button.setBackgroundResource(background);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
        button.setTextColor(textColor);
        button.setPadding(padding, (int) (padding * 1.3), padding, (int) (padding * 1.3));
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dip2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按钮点击回调
     */
    public interface ButtonListener {
        void onClick();
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
        titleTextView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int resId) {
        setTitleText(mContext.getString(resId));
    }

    public void setContentText(CharSequence text) {
        contentTextView.setText(text);
        contentTextView.setVisibility(View.VISIBLE);
    }

    public void setContentText(String text) {
        setContentText((CharSequence) text);
    }

    public void setContentText(int resId) {
        setContentText((CharSequence) mContext.getString(resId));
    }

    /**
     * 设置中间自定义视图（替换之前设置的视图）
     */
    public void setMiddleView(View view) {
        middleLayout.removeAllViews();
        middleLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        middleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置底部自定义视图，替换左右按钮
     */
    public void setBottomView(View view) {
        bottomLayout.removeAllViews();
        bottomLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLeftButton(String text, ButtonListener listener) {
        leftButton.setText(text);
        leftButton.setVisibility(View.VISIBLE);
        leftButtonListener = listener;
        updateButtons();
    }

    public void setRightButton(String text, ButtonListener listener) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
        rightButtonListener = listener;
        updateButtons();
    }

    /**
     * A single button takes the whole bottom with both corners rounded; two share it with a line
     * between them.
     */
    private void updateButtons() {
        boolean left = leftButton.getVisibility() == View.VISIBLE;
        boolean right = rightButton.getVisibility() == View.VISIBLE;
        buttonLine.setVisibility(left && right ? View.VISIBLE : View.GONE);
        if (left && right) {
            leftButton.setBackgroundResource(R.drawable.adq_dialog_leftbutton_bg_selector);
            rightButton.setBackgroundResource(R.drawable.adq_dialog_rightbutton_bg_selector);
        } else if (left) {
            leftButton.setBackgroundResource(R.drawable.adq_dialog_bottombutton_bg_selector);
        } else if (right) {
            rightButton.setBackgroundResource(R.drawable.adq_dialog_bottombutton_bg_selector);
        }
    }
}

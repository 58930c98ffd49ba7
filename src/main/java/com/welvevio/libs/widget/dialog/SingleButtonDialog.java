package com.welvevio.libs.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.welvevio.libs.R;

/**
 * 单按钮提示Dialog：点击按钮先回调监听（可为空），再关闭
 */
public class SingleButtonDialog extends BaseDialog {

    private Button button;
    private View.OnClickListener onClickListener;

    public SingleButtonDialog(Context context, int theme, View.OnClickListener onClickListener) {
        super(context, theme);
        this.onClickListener = onClickListener;
        button = new Button(mContext);
        button.setBackgroundResource(R.drawable.adq_dialog_bottombutton_bg_selector);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
        button.setTextColor(rightButtonTextColor);
        button.setPadding(padding, (int) (padding * 1.3), padding, (int) (padding * 1.3));
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleButtonDialog.this.onClickListener != null) {
                    SingleButtonDialog.this.onClickListener.onClick(v);
                }
                dismiss();
            }
        });
        setBottomView(button);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonText(int resId) {
        button.setText(mContext.getString(resId));
    }
}

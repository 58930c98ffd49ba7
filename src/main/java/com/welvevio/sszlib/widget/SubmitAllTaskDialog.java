/*
 * Builds a BaseDialog whose footer is one clickable row holding a hidden loading icon and a text
 * label. A tap anywhere on the row forwards to the listener given at construction, if any, and
 * then dismisses the dialog. Callers set the label with setButtonText and reach the row, label and
 * icon through the getters, for example to reveal the icon while work runs.
 */
package com.welvevio.sszlib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.R;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;

/**
 * 自定义Dialog
 * bottomView为单个可点击的按钮区域（加载图标和文字）
 *
 */
public class SubmitAllTaskDialog extends BaseDialog {

	private TextView tv;
	private LinearLayout bottomView;
	private ImageView iv;
	private View.OnClickListener onClickListener;

	public SubmitAllTaskDialog(Context context, int theme, View.OnClickListener onClickListener) {
		super(context, theme);
		this.onClickListener = onClickListener;
		addFooterView();
	}
	
	public SubmitAllTaskDialog(Context context, View.OnClickListener onClickListener) {
		super(context);
		this.onClickListener = onClickListener;
        addFooterView();
	}
	
	/**
	 * 添加底部按钮视图
	 */
	private void addFooterView(){
		//Dialog的底部
		bottomView = new LinearLayout(mContext);
		ViewGroup.LayoutParams bottomParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomView.setBackgroundResource(ResourceIdUtils.getDrawableId(mContext, "adq_dialog_bottombutton_bg_selector"));
		bottomView.setLayoutParams(bottomParams);
		bottomView.setGravity(Gravity.CENTER);
		bottomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, and the dialog closes even when no
				// listener was given.
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
				dismiss();
			}
		});
		
		tv = new TextView(mContext);
		// mContext, the text size, colour and padding are not declared in this class and come from
		// BaseDialog.
		tv.setTextSize(bottomTextSize);
		tv.setTextColor(leftButtonTextColor);
		tv.setBackgroundResource(android.R.color.transparent);
		// Padding is 1.3 times the base padding, truncated by the int cast, e.g. 10 gives 13 and
		// 11 gives 14.
		tv.setPadding((int) (1.3*padding), (int) (1.3*padding), (int) (1.3*padding), (int) (1.3*padding));
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(buttonParams);
		// Keeps the label from taking taps so they reach bottomView's listener.
		tv.setClickable(false);
		
		iv = new ImageView(mContext);
		iv.setImageResource(R.drawable.common_loading_bg60);
		
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(ivParams);
		// The icon starts GONE and takes no space; added before the label, it sits to the label's
		// left once made visible.
		iv.setVisibility(View.GONE);
		
		bottomView.addView(iv);
		bottomView.addView(tv);
		setBottomView(bottomView);
		
	}
	
	
	public void setButtonText(int id) {
		// A resource id of 0 is ignored and the label keeps its current text.
		if (id != 0) {
			tv.setText(getContext().getResources().getString(id));
		}
	}
	
	public void setButtonText(String text) {
		// Empty text is ignored.
		if (!StringUtils.isEmpty(text)) {
			tv.setText(text);
		}
	}

	public TextView getTv() {
		return tv;
	}

	public LinearLayout getLinearLayout() {
		return bottomView;
	}

	public ImageView getIv() {
		return iv;
	}

}

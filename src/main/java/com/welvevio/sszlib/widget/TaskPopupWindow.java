/*
 * Shows a full-width bar pinned to the bottom of a window, with a location label and a task
 * button. The constructor builds the view first and then wraps it in a PopupWindow, so mainView
 * must exist before the window is made. The button's clicks go to the listener passed in, and the
 * two show methods differ only in their vertical offset from the bottom edge.
 */
package com.welvevio.sszlib.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.TextViewStyleUtils;

/**
 * 有提交任务等按键的popupWindow
 *
 */
public class TaskPopupWindow {
	private Context mContext;
    private View mainView;
    private PopupWindow popupWindow;
    private TextView villageTextView;
    private Button taskButton;
    private String villageName;
    private View.OnClickListener onClickListener;
    
	public TaskPopupWindow(Context context, String villageName, View.OnClickListener onClickListener) {
		mContext = context;
		this.villageName = villageName;
		this.onClickListener = onClickListener;
		setupViews();
		popupWindow = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches, enabled below, can dismiss the
        // window; older platform versions ignore them without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Not focusable, so the window underneath keeps focus and key input.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
	}
	
	private void setupViews() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.market_popupwindow_view, null);
        villageTextView = (TextView) mainView.findViewById(R.id.villageTextView);
        // The formatted string embeds villageName, which the constructor assigns before calling
        // setupViews.
        String text = mContext.getString(R.string.market_location, villageName);
        // 从第9个字符起高亮显示村名
        villageTextView.setText(TextViewStyleUtils.updateTextColor(text, ContextCompat.getColor(mContext, R.color.textcolor_village_yellow2), 9, text.length()));
        taskButton = (Button) mainView.findViewById(R.id.taskButton);
        // Clicks go straight to the caller's listener; the popup does not dismiss itself.
        taskButton.setOnClickListener(onClickListener);
	}
	
	public void setVillageName(String villageName) {
		if (!StringUtils.isEmpty(villageName)) {
			// Replaces the whole label with the bare name, so the formatted prefix and colour from
			// setupViews are not kept; empty names are ignored.
			villageTextView.setText(villageName);
		}
	}
	
	public void setButtonText(String text) {
		if (!StringUtils.isEmpty(text)) {
			taskButton.setText(text);
		}
	}
	
	/**
	 * 在底部显示提交任务按钮视图
	 * @param view
	 */
	public void showBottom(View view){
        // Does nothing when the window or the anchor is null; the anchor only supplies the window
        // token.
        if(null != popupWindow && null != view){
            popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
        }
    }
    
    /**
     * 在距底部56dp处显示提交任务按钮视图
     * @param view
     */
    public void show(View view){
    	if(null != popupWindow && null != view){
            // dip2px converts 56dp to pixels for the current density; with BOTTOM gravity the y
            // offset lifts the bar up from the bottom edge.
            popupWindow.showAtLocation(view, Gravity.BOTTOM,0,DisplayUtils.dip2px(mContext, 56));
        }
    }
    
    public void dismiss() {
    	// Skips the call when the window is not showing.
    	if (popupWindow != null && popupWindow.isShowing()) {
    		popupWindow.dismiss();
		}
    }

}

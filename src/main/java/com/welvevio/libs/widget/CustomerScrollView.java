package com.welvevio.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可以上下拉动的ScrollView控件
 */
public class CustomerScrollView extends ScrollView {
	
	/**
	 * An empty rect means no bounds are saved; otherwise it holds the child's bounds from before
	 * the edge drag.
	 */
	private float lastTouchY;
	private Rect originalLayout = new Rect();
	private View childView;

	public CustomerScrollView(Context context) {
		super(context);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onFinishInflate() {
        // Only the first child is tracked. With no child, touches get plain ScrollView behaviour.
        if (getChildCount() > 0) {
            childView = getChildAt(0);
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (childView == null) {
			return super.onTouchEvent(ev);
		} else {
			handleTouchAction(ev);
			return super.onTouchEvent(ev);
		}
	}
	
	/**
	 * 处理对应的触摸事件行为
	 * @param ev 触摸事件
	 */
	private void handleTouchAction(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
            lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (hasSavedLayout()) {
				restoreLayout();
			}
			break;
		case MotionEvent.ACTION_MOVE:
            float currentTouchY = ev.getY();
            // Positive when the finger moves up. For example, 300 then 280 gives 20.
            int deltaY = (int) (lastTouchY - currentTouchY);
            lastTouchY = currentTouchY;
            if (isAtScrollEdge()) {
            	if (originalLayout.isEmpty()) {
            		originalLayout.set(childView.getLeft(), childView.getTop(), 
            				childView.getRight(), childView.getBottom());
            	} 
            	// The child moves only while its new top stays strictly between -150 and 150 px.
            	if (childView.getTop() - deltaY < 150 && childView.getTop() - deltaY > -150) {
            		childView.layout(childView.getLeft(), childView.getTop()- deltaY, 
            				childView.getRight(), childView.getBottom() - deltaY);
				}
            }
			break;
		}
	}
	
	/**
	 * 判断是否到达列表的边界
	 * @return true是， false否
	 */
	private boolean isAtScrollEdge() {
		// Example: a child 1200 px tall in an 800 px view gives 400, so scrollY 0 or 400 counts as
		// an edge.
		int offset = childView.getMeasuredHeight() - getHeight();  
		int scrollY = getScrollY();  
		if (scrollY == 0 || scrollY == offset) {
			return true;
		} 
		return false;
	}
	
	private boolean hasSavedLayout() {
		return !originalLayout.isEmpty();
	}
	
	private void restoreLayout() {
		// 使用动画来回到滑动前的位置
		TranslateAnimation animation = new TranslateAnimation(0, 0, 
				childView.getTop(), originalLayout.top);
		animation.setDuration(200);
		childView.startAnimation(animation);
		childView.layout(originalLayout.left, originalLayout.top, 
				originalLayout.right, originalLayout.bottom);
		// Emptied so the next edge drag saves fresh bounds.
		originalLayout.setEmpty();
	}

	
}

/*
 * Displays a task entry with an icon, a title, a count and a divider line, configured from XML
 * attributes. The attribute constructor inflates R.layout.task_view into this view and reads the
 * icon, title and line visibility from the TaskView styleable; the setters then change the count
 * and the line at run time.
 */
package com.welvevio.sszlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.sszlib.R;

public class TaskView extends RelativeLayout {

	/**
	 * 任务数目
	 */
	private TextView numberTextView;
	private View lineView;

	public TaskView(Context context) {
		// Builds nothing: numberTextView and lineView are only bound when the view is made through
		// the attribute constructor.
		super(context);
	}

	public TaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated children directly to this RelativeLayout.
		View view = View.inflate(getContext(), R.layout.task_view, this);

		TextView tasktypetextview = (TextView) view
				.findViewById(R.id.task_type_textview);
		numberTextView = (TextView) view
				.findViewById(R.id.task_nums_textview);
		ImageView iconimageview = (ImageView) view
				.findViewById(R.id.icon_imageview);
		lineView = view
				.findViewById(R.id.line_view);

		TypedArray attributes = getContext().obtainStyledAttributes(attrs,
				R.styleable.TaskView);
		Drawable drawable = attributes.getDrawable(R.styleable.TaskView_tvicon);
		iconimageview.setImageDrawable(drawable);
		String tvtitlestr = attributes.getString(R.styleable.TaskView_tvtitle);
		tasktypetextview.setText(tvtitlestr);
		// The divider defaults to shown when the attribute is absent; hiding uses INVISIBLE, so
		// the line keeps its space.
		boolean isShowLine=attributes.getBoolean(R.styleable.TaskView_isShowLine, true);
		lineView.setVisibility(isShowLine ? View.VISIBLE : View.INVISIBLE);
		// Returns the TypedArray to the pool; no attribute may be read after this.
		attributes.recycle();
	}

	public void isShowLine(boolean isShowline) {
		lineView.setVisibility(isShowline ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTaskNum(int tasknum) {
		numberTextView.setText(String.valueOf(tasknum));
	}
	
	public void setTaskNumVisibility(int visibility) {
		numberTextView.setVisibility(visibility);
	}

}

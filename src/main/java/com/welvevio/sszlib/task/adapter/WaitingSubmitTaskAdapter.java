/*
 * Lists TaskVO tasks awaiting submission and gives each row one button whose action depends on the
 * deadline. getView binds the title, type, location and raw deadline text, and stores CONTINUE or
 * DELETE in the button tag. When the button is tapped, the handler reads that tag and either
 * resumes the task through SkipActivityUtils or hands the item to the RemoveListener. The position
 * of the last tapped row is kept in index for getIndex callers.
 */
package com.welvevio.sszlib.task.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.db.vo.TaskVO;
import com.welvevio.sszlib.utils.SkipActivityUtils;

import java.util.Date;
import java.util.List;

public class WaitingSubmitTaskAdapter extends BaseListAdapter<TaskVO> {

	private Context mContext;
	
	/**
	 * Set to the tapped row's position on every button tap; setIndex can also write it.
	 */
	private int index;

	/**
	 * Button tag values that select the tap action; getView sets one of them on every bind, before
	 * the row can be tapped.
	 */
	private final static int CONTINUE = 1;
	private final static int DELETE = 2;

	private RemoveListener removeListener;

	
	public WaitingSubmitTaskAdapter(Context context, List<TaskVO> list) {
		super(context, list);
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TaskVO vo = getList().get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.task_waiting_submit_listview_item, null);
			viewHolder.taskTitleTextView = (TextView) convertView
					.findViewById(R.id.taskTitleTextView);
			viewHolder.taskContinueButton = (Button) convertView
					.findViewById(R.id.taskContinueButton);
			viewHolder.tvTaskLevel = (TextView) convertView
					.findViewById(R.id.tvTaskLevel);
			viewHolder.tvTaskSceneType = (TextView) convertView
					.findViewById(R.id.tvTaskSceneType);
			viewHolder.endDateTv = (TextView) convertView
					.findViewById(R.id.endDateTv);
			viewHolder.tvLocation = (TextView) convertView
					.findViewById(R.id.tvLocation);
			viewHolder.taskStateIv = (ImageView) convertView
					.findViewById(R.id.task_state_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rebuilt on each bind so that the captured vo and position match the row's current item.
		viewHolder.taskContinueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index = position;
				// The tag is read at tap time, so it reflects the deadline check from the latest
				// bind; any value other than CONTINUE takes the remove path.
				Integer tag = (Integer) v.getTag();
				if (tag == CONTINUE) {
					LogUtils.d("vo.getStep()==" + vo.getStep());
					SkipActivityUtils.goChoiceActivity(getContext(), vo.getTaskId(), vo.getTaskType(), vo.getStep(), 2);
				} else {
					if (removeListener != null) {
						removeListener.remove(vo, position);
					}
				}

			}
		});

		// Task type 1 uses the fixed base-task title; any other type formats the building name
		// into the title.
		if (vo.getTaskType() == 1) {
			viewHolder.taskTitleTextView.setText(R.string.market_task_base_name);
			viewHolder.tvTaskLevel.setText(R.string.audit_task_type);
		} else {
			viewHolder.taskTitleTextView.setText(getContext().getResources().getString(R.string.market_task_building_name, vo.getBuildingName()));
			viewHolder.tvTaskLevel.setText(R.string.audit_task_building_type);
		}
		Date date = DateUtils.getStringDateFormat(vo.getDeadline());
		// A deadline that fails to parse gives a null date and is handled like an expired one, so
		// the row offers delete.
		if (date == null || new Date().after(date)) { // 如果当前时间大于截止日期日期
			viewHolder.taskContinueButton.setText(mContext.getResources().getString(R.string.task_delete));
			viewHolder.taskStateIv.setImageResource(R.drawable.mark_rw_none);
			viewHolder.taskContinueButton.setTag(DELETE);
		} else {
			viewHolder.taskContinueButton.setText(mContext.getResources().getString(R.string.task_continue));
			viewHolder.taskStateIv.setImageResource(R.drawable.mark_rw_ing);
			viewHolder.taskContinueButton.setTag(CONTINUE);
		}
		viewHolder.tvLocation.setText(getContext().getResources().getString(R.string.audit_location, vo.getVillageName()));
		// The deadline is shown as stored, without reformatting.
		viewHolder.endDateTv.setText(vo.getDeadline());
		return convertView;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	static class ViewHolder {
		TextView taskTitleTextView;
		Button taskContinueButton;
		TextView tvTaskLevel;
		TextView tvTaskSceneType;
		TextView tvLocation;
		TextView endDateTv;
		ImageView taskStateIv;
	}

	/**
	 * Without a listener, tapping delete does nothing.
	 */
	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	/**
	 * 移除待提交任务监听
	 *
	 */
	public interface RemoveListener {
		public void remove(TaskVO vo, int position);
	}
}

/*
 * Binds TaskInfo items to rows that show a task's name, bonus, remarks, a state badge and an
 * action button, with a countdown for in-progress tasks owned by the current user. getView
 * inflates each position's row once, caches it in a position-keyed map and then calls update,
 * which reads that position's item, wires click handlers and picks what is visible from the task
 * type (1 or 2) and its status. Button clicks go to a TaskListener or open the choice screen using
 * idMap, and the last clicked position is kept for getIndex. Cached rows stay bound to their
 * position until clearAllViews empties the cache.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.market.activity.TaskExplainActivity;
import com.welvevio.sszlib.utils.NoRepeateClickUtils;
import com.welvevio.sszlib.utils.SkipActivityUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.countdown.CountTwo;
import com.welvevio.vega.model.task.TaskStatus;
import com.welvevio.vega.model.village.Detail.TaskInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表适配器
 */
public class TaskListAdapter extends BaseListAdapter<TaskInfo> {
	/**
	 * Tag values stored on startTaskButton for type 1 tasks, so the click handler can tell a fresh
	 * start from a continue.
	 */
	private static final int TASK_START = 1;
	private static final int TASK_CONTINUE = 2;
	/**
	 * Both drawables get explicit bounds in init because setCompoundDrawables, unlike its
	 * WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
	 */
	private Drawable getDaDrawable, startDrawable;
	private TaskListener taskListener;
	private TaskHolder holder;
	private Context mContext;
	/**
	 * Position-to-row cache; getView returns the row stored here instead of recycling the
	 * convertView it is given.
	 */
	private Map<Integer, View> views = new HashMap<Integer, View>();
	private SimpleDateFormat format;
	/**
	 * Maps a task id to the value passed to goChoiceActivity; a type 1 task whose id is present
	 * gets a continue button instead of a start button.
	 */
	private Map<Integer, Integer> idMap = new HashMap<Integer, Integer>();
	/**
	 * Button padding captured once while left is still 0, then reapplied after each
	 * setBackgroundResource, since a new background can replace the view's padding.
	 */
	private int top, bottom, left, right;
	/**
	 * Position of the last button click that passed the double-click check, exposed through
	 * getIndex.
	 */
	private int index = 0;

	public TaskListAdapter(Context context, List<TaskInfo> list) {
		super(context, list);
		this.mContext = context;
		init(context);
	}

	public TaskListAdapter(Context context, List<TaskInfo> list,
			Map<Integer, Integer> idMap) {
		super(context, list);
		this.mContext = context;
		this.idMap = idMap;
		init(context);
	}

	private void init(Context context) {
		startDrawable = ContextCompat.getDrawable(context,
				R.drawable.icon_pg_btn_ks);
		startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(),
				startDrawable.getMinimumHeight());
		getDaDrawable = ContextCompat.getDrawable(context,
				R.drawable.icon_pg_btn_lq);
		getDaDrawable.setBounds(0, 0, getDaDrawable.getMinimumWidth(),
				getDaDrawable.getMinimumHeight());
		// Minute-precision pattern used only for the deadline text of tasks owned by someone else.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/**
	 * 
	 * @Description 更新页面
	 * @param position
	 */
	public void update(final int position) {
		// Position must be a valid list index; the item is read before the cache lookup, so this
		// runs even when no row is cached yet.
		final TaskInfo taskBean = getList().get(position);
		final View convertView = views.get(position);
		// A position with no cached row is skipped; getView calls this method right after it
		// caches a new row.
		if (convertView != null) {
			holder = (TaskHolder) convertView.getTag();
			// 设置里程碑和任务说明和点击
			holder.DescTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// type 0是里程碑，1是任务说明
					int type = 1;
					if (taskBean.getTaskType() == 1) {
						type = 0;
					}
					Intent intent = new Intent(mContext,
							TaskExplainActivity.class);
					intent.putExtra("type", type);
					mContext.startActivity(intent);
				}
			});

			// 任务点击事件
			holder.startTaskButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Drops the click entirely, including the index update, when it follows
					// another too quickly.
					if (NoRepeateClickUtils.isFastDoubleClick()) {
						return;
					}
					index = position;
					if (taskBean.getTaskType() == 1) {
						if (taskListener != null) {
							// The tag is set only in the in-progress owner branch below; the
							// countdown's remaining time is passed less 1000, so 60000 left is
							// reported as 59000.
							if ((Integer) v.getTag() == TASK_START) {
								CountTwo countTwo = (CountTwo) convertView
										.findViewById(R.id.countdown);
								taskListener.startBaseTask(position,
										countTwo.getRemainTime() - 1000);
							} else {
								// The TASK_CONTINUE tag lands here and opens the choice screen
								// with the task id, its type, the idMap value for that id and a
								// constant 1.
								SkipActivityUtils.goChoiceActivity(
										getContext(), taskBean.getId(),
										taskBean.getTaskType(),
										idMap.get(taskBean.getId()),
										1);
							}
						}
					} else if (taskBean.getTaskType() == 2) {
						// 1、点击后领取任务 2、任务时间开始任务
						LogUtils.d("position===" + position);
						// For building tasks, a pending task is claimed and an in-progress one
						// started; any other status makes the click do nothing.
						if (taskBean.getStatus() == TaskStatus.PENDING.getId()) {
							if (taskListener != null) {
								taskListener.getTask(position);
							}
						} else if (taskBean.getStatus() == TaskStatus.ONPROGRESS
								.getId()) {
							if (taskListener != null) {
								CountTwo countTwo = (CountTwo) convertView
										.findViewById(R.id.countdown);
								taskListener.startBuildingTask(position,
										countTwo.getRemainTime() - 1000);
							}
						}
					}
				}
			});
			// With a building name, the text becomes name plus bracketed building, e.g. "Clean"
			// and "B2" give "Clean(B2)", and the range 5 to 9 passed to updateTextColor covers
			// exactly "(B2)".
			if (StringUtils.isEmpty(taskBean.getBuildingName())) {
				holder.taskNameTextView.setText(taskBean.getTaskName());
			} else {
				String brr = "("+taskBean.getBuildingName() + ")";
				String str = taskBean.getTaskName() +brr;
				holder.taskNameTextView.setText(TextViewStyleUtils
						.updateTextColor(str,
								ContextCompat.getColor(getContext(),
										R.color.textcolor_red), taskBean
										.getTaskName().length(), str.length()));
			}
			// 设置任务名称下对应信息
			holder.taskRewardTextView.setText(mContext.getString(
					R.string.mytask_bonus, taskBean.getBonus()));
			holder.DescTextView.setText(taskBean.getRemarks());
			// A left padding of 0 means not captured yet; if the button's real left padding is 0,
			// all four values are simply read again on each update.
			if (left == 0) {
				bottom = holder.startTaskButton.getPaddingBottom();
				top = holder.startTaskButton.getPaddingTop();
				right = holder.startTaskButton.getPaddingRight();
				left = holder.startTaskButton.getPaddingLeft();
			}
			// Status is compared against TaskStatus ids; the type 1 and type 2 branches below
			// handle the statuses differently.
			int state = taskBean.getStatus();
			if (taskBean.getTaskType() == 1) {
				holder.landlordImageView.setVisibility(View.VISIBLE);
				if (state == TaskStatus.PENDING.getId()) {
					holder.taskStateImageView
							.setImageResource(R.drawable.mark_assignment_none);
					holder.taskStateImageView.setVisibility(View.VISIBLE);
					holder.processingLayout.setVisibility(View.GONE);
					holder.startTaskView.setVisibility(View.GONE);
					holder.belowLine.setVisibility(View.VISIBLE);
				} else if (state == TaskStatus.ONPROGRESS.getId()) {
					// 已经领取任务的人身份显示任务开始
					if (taskBean.getOwnerId() != null
							&& AppUserManager.getUserId() == taskBean
									.getOwnerId()) {
						holder.startTaskButton.setEnabled(true);
						// The presence of the task id in idMap, not the map's value, decides
						// between continue and start.
						if (idMap.containsKey(taskBean.getId())) {
							holder.startTaskButton.setText(mContext
									.getString(R.string.continue_task));
							holder.startTaskButton.setTag(TASK_CONTINUE);
						} else {
							holder.startTaskButton.setText(mContext
									.getString(R.string.start_task));
							holder.startTaskButton.setTag(TASK_START);
						}
						holder.startTaskButton
								.setBackgroundResource(R.drawable.btn_red_selector);
						// Restores the padding captured above after the background change just
						// before it.
						holder.startTaskButton.setPadding(left, top, right,
								bottom);
						holder.startTaskButton.setCompoundDrawables(
								startDrawable, null, null, null);
						holder.startTaskButton.setTextColor(Color.WHITE);
						holder.processingLayout.setVisibility(View.GONE);
						holder.startTaskView.setVisibility(View.VISIBLE);
						holder.processingLayout.setVisibility(View.GONE);
						holder.startTaskButton.setVisibility(View.VISIBLE);
						holder.countView.setVisibility(View.VISIBLE);
						holder.taskStateImageView.setVisibility(View.INVISIBLE);
						holder.belowLine.setVisibility(View.VISIBLE);
						// The countdown is started from the task's remaining time only when not
						// already running; a repeat update while it runs calls setTime(0) instead
						// of restarting it.
						if (!holder.countTwo.isRun()) {
							holder.countTwo.setTime(taskBean.getRemain());
							holder.countTwo
									.setTextBg(R.drawable.time_block);
							holder.countTwo.startRun();
						} else {
							holder.countTwo.setTime(0);

						}
					} else {
						// 任务其他小区人
						holder.processingLayout.setVisibility(View.VISIBLE);
						// Non-owners see the owner name and deadline instead of the button; with a
						// null end date the deadline text is left as the cached row last had it.
						holder.startTaskView.setVisibility(View.GONE);
						holder.belowLine.setVisibility(View.GONE);
						holder.taskStateImageView.setVisibility(View.VISIBLE);
						holder.taskStateImageView
								.setImageResource(R.drawable.mark_assignment_jxz);
						holder.ownerNameTextView.setText(taskBean.getOwner());
						if(taskBean.getEndDate() != null){
							holder.dealineTextView.setText(format
									.format(taskBean.getEndDate()));
						}
					}
				} else if (state == TaskStatus.AUDITING.getId()) {
					holder.taskStateImageView
							.setImageResource(R.drawable.mark_assignment_ing);
					holder.taskStateImageView.setVisibility(View.VISIBLE);
					holder.processingLayout.setVisibility(View.GONE);
					holder.startTaskView.setVisibility(View.GONE);
					holder.belowLine.setVisibility(View.GONE);
				} else {// 审批通过或者其他状态
					// Covers APPROVED and every status not matched above for type 1 tasks.
					holder.taskStateImageView
							.setImageResource(R.drawable.mark_assignment_ok);
					holder.taskStateImageView.setVisibility(View.VISIBLE);
					holder.processingLayout.setVisibility(View.GONE);
					holder.startTaskView.setVisibility(View.GONE);
					holder.belowLine.setVisibility(View.GONE);
				}
			} else if (taskBean.getTaskType() == 2) {// 楼栋任务
				// Building tasks hide the landlord icon; their statuses are matched one by one, so
				// a status matching none of the branches leaves the row as it was.
				holder.landlordImageView.setVisibility(View.GONE);
				if (state == TaskStatus.PENDING.getId()) {
					holder.taskStateImageView.setVisibility(View.INVISIBLE);
					holder.startTaskView.setVisibility(View.VISIBLE);
					holder.processingLayout.setVisibility(View.GONE);
					// While pending, the countdown is hidden and the button becomes a green claim
					// button with the claim icon.
					holder.countTwo.setVisibility(View.GONE);
					holder.startTaskButton.setText(mContext
							.getString(R.string.get_task));
					holder.startTaskButton
							.setBackgroundResource(R.drawable.btn_green_selector);
					holder.startTaskButton.setPadding(left, top, right, bottom);
					holder.startTaskButton.setCompoundDrawables(getDaDrawable,
							null, null, null);
					holder.startTaskButton.setEnabled(true);
					holder.startTaskButton.setTextColor(Color.WHITE);
					holder.restTimeTextView.setText(mContext
							.getString(R.string.task_wait_get));
					holder.restTimeTextView.setTextColor(ContextCompat
							.getColor(getContext(),
									R.color.textcolor_village_red));
				} else if (state == TaskStatus.ONPROGRESS.getId()) { // 已经领取楼栋任务
					// Unlike the type 1 owner check, this also requires a logged-in user, and the
					// countdown below is restarted on every update with no isRun check.
					if (taskBean.getOwnerId() != null && AppUserManager.isLogin() && AppUserManager.getUserId() == taskBean.getOwnerId()) {
						holder.startTaskButton.setEnabled(true);
						holder.startTaskButton.setText(mContext
								.getString(R.string.start_task));
						holder.startTaskButton.setBackgroundResource(R.drawable.btn_red_selector);
						holder.startTaskButton.setPadding(left, top, right, bottom);
						holder.startTaskButton.setCompoundDrawables(startDrawable, null, null, null);
						holder.startTaskButton.setTextColor(Color.WHITE);
						holder.taskStateImageView
								.setVisibility(View.INVISIBLE);
						holder.processingLayout.setVisibility(View.GONE);
						holder.startTaskView.setVisibility(View.VISIBLE);
						holder.countTwo.setVisibility(View.VISIBLE);
						holder.restTimeTextView.setText(mContext
								.getString(R.string.task_submit_rest_time));
						holder.belowLine.setVisibility(View.VISIBLE);
						holder.restTimeTextView.setTextColor(ContextCompat
								.getColor(getContext(), R.color.grey));
						holder.countTwo.setTime(taskBean.getRemain());
						holder.countTwo
								.setTextBg(R.drawable.time_block);
						holder.countTwo.startRun();
					} else {
						holder.processingLayout.setVisibility(View.VISIBLE);
						holder.startTaskView.setVisibility(View.GONE);
						holder.belowLine.setVisibility(View.GONE);
						holder.taskStateImageView.setVisibility(View.VISIBLE);
						holder.taskStateImageView
								.setImageResource(R.drawable.mark_assignment_jxz);
						holder.ownerNameTextView.setText(taskBean.getOwner());
						if(taskBean.getEndDate() != null){
							holder.dealineTextView.setText(format
									.format(taskBean.getEndDate()));
						}
					}

				} else if (state == TaskStatus.AUDITING.getId()) {
					holder.processingLayout.setVisibility(View.GONE);
					holder.startTaskView.setVisibility(View.GONE);
					holder.taskStateImageView.setVisibility(View.VISIBLE);
					holder.taskStateImageView
							.setImageResource(R.drawable.mark_assignment_ing);
					holder.belowLine.setVisibility(View.GONE);
				} else if (state == TaskStatus.UNKNOWN.getId()) {

					holder.belowLine.setVisibility(View.GONE);
					holder.processingLayout.setVisibility(View.GONE);
					holder.startTaskView.setVisibility(View.GONE);
					holder.taskStateImageView
							.setImageResource(R.drawable.mark_assignment_none);
					holder.taskStateImageView.setVisibility(View.VISIBLE);
					// Only this branch changes the reward text's visibility, and nothing sets it
					// back to VISIBLE, so a cached row keeps it hidden.
					holder.taskRewardTextView.setVisibility(View.GONE);
				} else if (state == TaskStatus.APPROVED.getId()) {// 审批通过

					holder.belowLine.setVisibility(View.GONE);
					holder.processingLayout.setVisibility(View.GONE);
					holder.startTaskView.setVisibility(View.GONE);
					holder.taskStateImageView
							.setImageResource(R.drawable.mark_assignment_ok);
					holder.taskStateImageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The passed convertView is ignored; update runs only when a row is first created, so later
	 * data changes need an explicit update(position) call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 每个位置的View只实例化一次，之后复用缓存
		convertView = views.get(position);
		if (convertView == null) {
			holder = new TaskHolder();
			convertView = View.inflate(mContext, R.layout.cellhome_task_item,
					null);
			holder.taskNameTextView = (TextView) convertView
					.findViewById(R.id.task_name);
			holder.restTimeTextView = (TextView) convertView
					.findViewById(R.id.task_rest_time_textview);
			holder.taskRewardTextView = (TextView) convertView
					.findViewById(R.id.task_reward);
			holder.DescTextView = (TextView) convertView
					.findViewById(R.id.task_desc);
			holder.taskStateImageView = (ImageView) convertView
					.findViewById(R.id.task_state);
			holder.landlordImageView = (ImageView) convertView
					.findViewById(R.id.landlord);
			holder.startTaskView = convertView.findViewById(R.id.start_taske);
			holder.countTwo = (CountTwo) convertView
					.findViewById(R.id.countdown);
			holder.belowLine = convertView.findViewById(R.id.line2);
			holder.startTaskButton = (Button) convertView
					.findViewById(R.id.task_start_button);
			holder.countView = convertView.findViewById(R.id.marketLeftLayout);
			holder.processingLayout = convertView
					.findViewById(R.id.processingLayout);
			holder.ownerNameTextView = (TextView) convertView
					.findViewById(R.id.ownerTextView);
			holder.dealineTextView = (TextView) convertView
					.findViewById(R.id.deadLineTextView);
			convertView.setTag(holder);
			views.put(position, convertView);
			// 默认执行一次
			update(position);
		}
		return convertView;
	}

	/**
	 * View references looked up once in getView and stored as the row's tag, which update reads
	 * back.
	 */
	static class TaskHolder {
		public TextView taskNameTextView, restTimeTextView, DescTextView;
		public TextView taskRewardTextView;
		public ImageView taskStateImageView;
		public ImageView landlordImageView;
		public Button startTaskButton;
		public TextView dealineTextView;
		public TextView ownerNameTextView;
		public View startTaskView;
		public View countView;
		public CountTwo countTwo;
		public boolean isTaskSateOpen;
		public View belowLine;
		public View processingLayout;
	}

	/**
	 * A null listener is allowed; the click handlers check for it and do nothing for the task
	 * types that need it.
	 */
	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	/**
	 * Callbacks for the action button: getTask claims a pending building task, startBaseTask and
	 * startBuildingTask start type 1 and type 2 tasks with the countdown's remaining time less
	 * 1000.
	 */
	public interface TaskListener {
		void getTask(int position);

		void startBaseTask(int position, long time);

		void startBuildingTask(int position, long time);
	}

	/**
	 * After this, the next getView for each position inflates a fresh row and runs update on it
	 * again.
	 */
	public void clearAllViews() {
		views.clear();
	}

	/**
	 * Rows already bound keep their start or continue text until update runs for them.
	 */
	public void setIdMap(Map<Integer, Integer> idMap) {
		this.idMap = idMap;
	}

	/**
	 * Returns 0 until a button click has been accepted.
	 */
	public int getIndex() {
		return index;
	}
}

/*
 * Binds one summary row of six task counters and turns a tap on each counter into the matching
 * task screen. The counts come from the first UserTaskInfo in the list plus two counts pushed in
 * through setters. getView inflates the row, captures the six container and text pairs into
 * fields, and hides four of them for one app id. It then fills the texts with zeros when logged
 * out, with a placeholder string when any checked count is -1, and with the numbers otherwise.
 * onClick checks login again: logged-out taps open the login screen through the fragment, and
 * logged-in taps start an activity chosen by the tapped view id.
 */
package com.welvevio.sszlib.task.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.task.activity.AuditResultActivity;
import com.welvevio.sszlib.task.activity.DoingTaskActivity;
import com.welvevio.sszlib.task.activity.SaveTaskActivity;
import com.welvevio.sszlib.task.activity.WaitingAuditTaskActivity;
import com.welvevio.sszlib.task.activity.WaitingSubmitTaskActivity;
import com.welvevio.vega.model.task.TaskStatus;
import com.welvevio.vega.model.user.UserTaskInfo;

import java.util.List;

public class TaskFragmentAdapter extends BaseListAdapter<UserTaskInfo> implements View.OnClickListener {

	/**
	 * The twelve view fields below are reassigned on every getView call, so they refer to the most
	 * recently inflated row.
	 */
	RelativeLayout rlDoingTask;
	TextView tvDoingTask;

	RelativeLayout rlWaitingSubmitTask;
	TextView tvWaitingSubmitTask;

	RelativeLayout rlSavingTask;
	TextView tvSavingTask;

	RelativeLayout rlAuditingTask;
	TextView tvAuditingTask;

	RelativeLayout rlAuditOkTask;
	TextView tvAuditOkTask;

	RelativeLayout rlAuditNoTask;
	TextView tvAuditNoTask;

	/**
	 * Only the three-argument constructor sets this; onClick needs it to start the login screen
	 * for logged-out taps.
	 */
	private BaseRequestFragment fragment;


	/**
	 * Both start at 0 and are changed only through the setters; getView reads them each time it
	 * runs.
	 */
	private int saveTaskCount = 0;
	private int dynamicTaskCount = 0;

	/**
	 * Initialised from getContext() right after the base constructor runs; used for strings and
	 * for starting activities.
	 */
	private Context mContext = getContext();


	public TaskFragmentAdapter(Context context, List<UserTaskInfo> list) {
        super(context, list);
    }

	public TaskFragmentAdapter(Context context, List<UserTaskInfo> list, BaseRequestFragment fragment) {
        super(context, list);
		this.fragment=fragment;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used.
        View view = View.inflate(getContext(), R.layout.task_fragment_listview_item, null);
        rlDoingTask=(RelativeLayout) view.findViewById(R.id.rlDoingTask);
        tvDoingTask=(TextView) view.findViewById(R.id.tvDoingTask);
        rlWaitingSubmitTask=(RelativeLayout) view.findViewById(R.id.rlWaitingSubmitTask);
        tvWaitingSubmitTask=(TextView) view.findViewById(R.id.tvWaitingSubmitTask);
        rlSavingTask=(RelativeLayout) view.findViewById(R.id.rlSavingTask);
        tvSavingTask=(TextView) view.findViewById(R.id.tvSavingTask);
        rlAuditingTask=(RelativeLayout) view.findViewById(R.id.rlAuditingTask);
        tvAuditingTask=(TextView) view.findViewById(R.id.tvAuditingTask);
        rlAuditOkTask=(RelativeLayout) view.findViewById(R.id.rlAuditOkTask);
        tvAuditOkTask=(TextView) view.findViewById(R.id.tvAuditOkTask);
        rlAuditNoTask=(RelativeLayout) view.findViewById(R.id.rlAuditNoTask);
        tvAuditNoTask=(TextView) view.findViewById(R.id.tvAuditNoTask);


        // For app id 2 only the saving and audit-ok rows stay visible.
        if (AppConstant.APP_ID == 2) {
            rlDoingTask.setVisibility(View.GONE);
            rlWaitingSubmitTask.setVisibility(View.GONE);
            rlAuditingTask.setVisibility(View.GONE);
            rlAuditNoTask.setVisibility(View.GONE);

        }

		// Item 0 is read whatever the position, so the list must be non-empty here and every row
		// shows the same counts.
		UserTaskInfo info = getList().get(0);
        rlDoingTask.setOnClickListener(this);
        rlWaitingSubmitTask.setOnClickListener(this);
        rlSavingTask.setOnClickListener(this);
        rlAuditingTask.setOnClickListener(this);
        rlAuditOkTask.setOnClickListener(this);
        rlAuditNoTask.setOnClickListener(this);



	    if (!AppUserManager.isLogin()) {
			tvDoingTask.setText("0");
			tvWaitingSubmitTask.setText("0");
			tvSavingTask.setText("0");
			tvAuditingTask.setText("0");
			tvAuditOkTask.setText("0");
			tvAuditNoTask.setText("0");
		} else {
			// Any one of these five values equal to -1 switches all six texts to the placeholder;
			// saveTaskCount is not checked, so with saveTaskCount = -1 and the rest at 3 the
			// waiting-submit text shows -1.
			if (info.getPreCommitTask() == -1 || dynamicTaskCount == -1 || info.getPreAuditTask() == -1 || info.getAuditValidTask() == -1 || info.getAuditInvalidTask() == -1) {
				tvDoingTask.setText(mContext.getString(R.string.task_def));
				tvWaitingSubmitTask.setText(mContext.getString(R.string.task_def));
				tvSavingTask.setText(mContext.getString(R.string.task_def));
				tvAuditingTask.setText(mContext.getString(R.string.task_def));
				tvAuditOkTask.setText(mContext.getString(R.string.task_def));
				tvAuditNoTask.setText(mContext.getString(R.string.task_def));
			} else {
				tvDoingTask.setText(String.valueOf(info.getPreCommitTask()));
				// The waiting-submit text shows saveTaskCount, and the saving text shows
				// dynamicTaskCount.
				tvWaitingSubmitTask.setText(String.valueOf(saveTaskCount));
				tvSavingTask.setText(String.valueOf(dynamicTaskCount));
				tvAuditingTask.setText(String.valueOf(info.getPreAuditTask()));
				tvAuditOkTask.setText(String.valueOf(info.getAuditValidTask()));
				tvAuditNoTask.setText(String.valueOf(info.getAuditInvalidTask()));
			}

		}


        return view;
    }


	@Override
	public void onClick(View v) {

		// Login is checked again at tap time; request code 1 sends the login result back to the
		// fragment's onActivityResult.
		if (!AppUserManager.isLogin()) {
			Intent mIntent = new Intent(mContext, LoginActivity.class);
			fragment.startActivityForResult(mIntent, 1);
			return;
		}
		Intent mIntent;
		int id = v.getId();
		// The taskType extra carries a TaskStatus id; both audit-result rows open the same
		// activity and are told apart by the page extra, 0 for approved and 1 for rejected.
		if (id == R.id.rlDoingTask) {
			mIntent=new Intent(mContext, DoingTaskActivity.class);
			mIntent.putExtra("taskType", TaskStatus.ONPROGRESS.getId());
			mContext.startActivity(mIntent);
		} else if (id == R.id.rlWaitingSubmitTask) {
			mIntent=new Intent(mContext, WaitingSubmitTaskActivity.class);
			mContext.startActivity(mIntent);
		} else if (id == R.id.rlSavingTask) {
			mIntent=new Intent(mContext, SaveTaskActivity.class);
			mContext.startActivity(mIntent);
		} else if (id == R.id.rlAuditingTask) {
			mIntent=new Intent(mContext, WaitingAuditTaskActivity.class);
			mIntent.putExtra("taskType", TaskStatus.AUDITING.getId());
			mContext.startActivity(mIntent);
		} else if (id == R.id.rlAuditOkTask) {
			mIntent=new Intent(mContext, AuditResultActivity.class);
			mIntent.putExtra("page", 0);
			mIntent.putExtra("taskType", TaskStatus.APPROVED.getId());
			mContext.startActivity(mIntent);
		} else if (id == R.id.rlAuditNoTask) {
			mIntent=new Intent(mContext, AuditResultActivity.class);
			mIntent.putExtra("page", 1);
			mIntent.putExtra("taskType", TaskStatus.REJECTED.getId());

			mContext.startActivity(mIntent);
		}
	}


	
	/**
	 * The value is only stored and appears the next time getView runs.
	 */
	public void setSaveTaskCount(int saveTaskCount) {//保存的任务数量
		this.saveTaskCount = saveTaskCount;
	}

	public void setDynamicTaskCount(int dynamicTaskCount) {
		this.dynamicTaskCount = dynamicTaskCount;
	}
	
	
}

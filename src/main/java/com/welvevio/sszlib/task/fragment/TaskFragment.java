/*
 * Task tab showing one summary row of the user's task counts. Local draft counts come from
 * DynamicTaskManager and TaskManager, and server counts come from "/task/village-task-num" as a
 * UserTaskInfo. Both reach TaskFragmentAdapter, whose list always holds one element. Login state
 * decides whether the navigation bar's login button is shown and whether pull-to-refresh works.
 * onCreateView runs counting, view setup, listener wiring and the first request in that order.
 */
package com.welvevio.sszlib.task.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.task.adapter.TaskFragmentAdapter;
import com.welvevio.sszlib.utils.RedDotManagerUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.user.UserTaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends BaseTabFragment {

	private RefreshListView mListView;
	private View rootView;

	private TaskFragmentAdapter adapter;
	private UserTaskInfo userTaskInfo;
	private List<UserTaskInfo> list = new ArrayList<>();

	private Context mContext;

	private DynamicTaskManager dynamicTaskManager;

	private boolean isAddView = false;
	private Button rightButton;
	private int dynamicTaskCount = 0;
	private int saveTaskCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Marks the views as built, so updateTaskNumber may touch them when the tab is asked to
		// refresh.
		isAddView = true;
		mContext = getActivity();
		dynamicTaskManager = new DynamicTaskManager(mContext);
		rootView = inflater.inflate(R.layout.task_fragment, null);

		getTaskCount();
		initView();
		setupListeners();
		initData();
		return rootView;
	}

	private void getTaskCount() {
		dynamicTaskCount = dynamicTaskManager.taskCount();
		// 待提交: the village and building task drafts kept by TaskManager.
		saveTaskCount = new TaskManager(mContext).taskCount();
	}

	private void setupListeners() {

		// Needs initView to have run first, because rightButton is assigned there.
		rightButton.setOnClickListener(this);
	}

	/**
	 * 切换页面
	 */
	private void changePage() {
		if (AppUserManager.isLogin()) {
			getNavigationBar().getRightLayout().setVisibility(View.INVISIBLE);
			// Only clears the account-change flag. The counts are reloaded by the request in
			// initData or updateTaskNumber.
			if (userTaskInfo == null || AppUserManager.isChangeAccount()) {
				AppUserManager.setChange(false);
			}

		} else {
			getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
			// Logged-out users cannot pull to refresh; the row keeps whatever counts it holds.
			mListView.setPullToRefreshEnable(false);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		dataFailOperation();

	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		dataFailOperation();

	}

	private void dataFailOperation() {
		mListView.onRefreshFinish();
		mListView.setPullToRefreshEnable(true);
		// isFirst is cleared only here. The first failure, whenever it comes, swaps the row for a
		// blank UserTaskInfo, and later failures leave the row alone.
		if (isFirst) {
			userTaskInfo = new UserTaskInfo();
			list.clear();
			list.add(userTaskInfo);
			adapter.notifyDataSetChanged();
			isFirst = false;
		}
	}

	private void requestTaskNum(boolean isShowDialog) {

		String url = CommonUtils.getRequestAddressUrl("/task/village-task-num");
		LogUtils.d("url===" + url);
		// Sent with false as the fourth argument and request code 1.
		sendRequest(Request.Method.GET, url, null, false, 1);

	}

	private void initView() {
		this.setTitleText(R.string.task_fragment);

		rightButton = getNavigationBar().getRightButton();
		rightButton.setText(R.string.login);
		rightButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
		getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
		mListView = (RefreshListView) rootView.findViewById(R.id.mListView);

		// Every count starts at -1 until local counts and a server result replace them.
		UserTaskInfo info = new UserTaskInfo();
		info.setPreCommitTask(-1);
		info.setPreAuditTask(-1);
		info.setAuditValidTask(-1);
		info.setAuditInvalidTask(-1);
		list.clear();
		list.add(info);

		adapter = new TaskFragmentAdapter(mContext, list, this);
		adapter.setDynamicTaskCount(-1);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Local counts are re-read before the request, so they update even if the request
				// fails.
				getTaskCount();
				adapter.setDynamicTaskCount(dynamicTaskCount);
				adapter.setSaveTaskCount(saveTaskCount);
				requestTaskNum(false);
			}

			@Override
			public void onLoadMoreData() {

			}
		});

	}

	/**
	 * Read and cleared by dataFailOperation.
	 */
	private boolean isFirst = true;

	private void initData() {
		changePage();
		if (AppUserManager.isLogin()) {
			requestTaskNum(true);
		}

	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		mListView.onRefreshFinish();
		try {
			String result = jsonObject.getString("result");
			// An empty result only ends the refresh animation and leaves the row unchanged.
			if (!StringUtils.isEmpty(result)) {
				getNavigationBar().getRightLayout().setVisibility(View.INVISIBLE);
				mListView.setPullToRefreshEnable(true);
				userTaskInfo = GsonTools.getObject(result, UserTaskInfo.class);
				// the local counts of the user now logged in
				getTaskCount();
				adapter.setDynamicTaskCount(dynamicTaskCount);
				adapter.setSaveTaskCount(saveTaskCount);
				list.clear();
				list.add(userTaskInfo);
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		requestTaskNum(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 1 matches the LoginActivity start in onClick; counts are requested only if the
		// login succeeded.
		case 1:
			if (AppUserManager.isLogin()) {
				requestTaskNum(true);
			}
			break;
		}
	}

	private void updateTaskNumber() {
		if (isAddView) {
			changePage();
			if (AppUserManager.isLogin()) {
				if (loginCallBack != null) {
					// The badge total passed to the callback is the notification count plus the
					// service count.
					loginCallBack.loginSuccess(RedDotManagerUtils.getInstance().getNotificationNumber()
							+ RedDotManagerUtils.getInstance().getServieNumber());
				}
				getNavigationBar().getRightLayout().setVisibility(View.INVISIBLE);
				getTaskCount();
				adapter.setDynamicTaskCount(dynamicTaskCount);
				adapter.setSaveTaskCount(saveTaskCount);
				requestTaskNum(true);
			} else {
				getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
				mListView.setPullToRefreshEnable(false);
				adapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	public void updateRequestData() {
		updateTaskNumber();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Tapping the navigation bar's right button opens login with request code 1.
		if (id == R.id.adq_rightButton) {

			Intent mIntent = new Intent(mContext, LoginActivity.class);
			this.startActivityForResult(mIntent, 1);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

}

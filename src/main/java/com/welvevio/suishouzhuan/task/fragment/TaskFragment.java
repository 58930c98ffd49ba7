/*
 * Tab that shows the user's on-site task summary as a single-row list. The row's data comes from
 * the server's "/task/village-task-num" response, along with a task count read from the local
 * DynamicTaskManager. While logged out, a login button is shown in the title bar and
 * pull-to-refresh is disabled. The login button opens LoginActivity with request code 1, and a
 * result for that code fetches the summary again. Request failures swap in a blank UserTaskInfo
 * row once, through needRefresh. refreshContent reloads everything when the tab is shown, but only
 * after createView has run.
 */
package com.welvevio.suishouzhuan.task.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.db.manager.DynamicTaskManager;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.task.adapter.UserTaskAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.user.UserTaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现场任务
 * @ClassName TaskFragment
 */
public class TaskFragment extends BaseTabFragment {
	
	private Context context;
	private RefreshListView listView;
	private Button loginButton;
	UserTaskAdapter adapter;
	/**
	 * Each place that fills this list clears it and adds exactly one UserTaskInfo, so the adapter
	 * always sees a single row.
	 */
	private List<UserTaskInfo> userTaskInfos = new ArrayList<UserTaskInfo>();
	private UserTaskInfo userTaskInfo;
	private DynamicTaskManager taskManager;
	private View rootView;
	/**
	 * Keeps refreshOnShow from touching views or the adapter before createView has built them.
	 */
	private boolean viewCreated = false;
	int taskCount = 0;
	/**
	 * Only the first failed request replaces the row with a blank UserTaskInfo; after that reset,
	 * later failures leave the row as it is.
	 */
	private boolean needRefresh = true;

	@Override
	public View createView(LayoutInflater inflater) {
		viewCreated = true;
		context = getActivity();
		taskManager = new DynamicTaskManager(context);
		rootView = inflater.inflate(R.layout.task_fragment, null);
		// taskManager must exist before this call. The count is read before initViews so it is
		// available for the first server result.
		loadTaskCount();
		initViews();
		setListeners();
		initData();
		return rootView;
	}

	final void loadTaskCount() {
		taskCount = taskManager.countTasks();
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		loginButton.setOnClickListener(this);
	}

	/**
	 * 更新登录状态
	 */
	private void updateLoginState() {
		if (UserSession.isLoggedIn()) {
			getTitleBar().getRightLayout().setVisibility(View.GONE);
			// This branch only clears the session's needs-refresh flag; it sends no request
			// itself.
			if ((userTaskInfo == null) || UserSession.needsRefresh()) {
				UserSession.setNeedsRefresh(false);
			}
		} else {
			getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
			// Logged-out users cannot pull to refresh; the row is redrawn so the adapter can
			// reflect the new state.
			listView.setPullEnabled(false);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		resetList();
	}

	@Override
	protected void onNetworkError(int requestCode) {
		super.onNetworkError(requestCode);
		resetList();
	}

	private void resetList() {
		// Stops the refresh indicator and re-enables pulling so the user can retry after a
		// failure.
		listView.finishRefreshing();
		listView.setPullEnabled(true);
		if (needRefresh) {
			userTaskInfo = new UserTaskInfo();
			userTaskInfos.clear();
			userTaskInfos.add(userTaskInfo);
			adapter.notifyDataSetChanged();
			needRefresh = false;
		}
	}

	/**
	 * 
	 * 请求现场任务数量<br/>
	 * 
	 * @param needProgress 是否显示进度
	 */
	private void requestTaskNum(boolean needProgress) {
		String strUrl = UrlUtils.buildUrl("/task/village-task-num");
		LogUtils.d("url===" + strUrl);
		// Sent with request code 0; needProgress is false for pull-to-refresh, where the list's
		// own indicator already shows progress.
		sendRequest(0, strUrl, null, needProgress, 1);
	}

	/**
	 * 
	 * 初始化View<br/>
	 */
	private void initViews() {
		setTitleText(R.string.task_fragment);
		loginButton = getTitleBar().getRightButton();
		loginButton.setText(R.string.login);
		loginButton.setTextColor(ContextCompat.getColor(context, R.color.white));
		getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
		listView = (RefreshListView) rootView.findViewById(R.id.mListView);
		userTaskInfos.clear();
		userTaskInfos.add(new UserTaskInfo());
		adapter = new UserTaskAdapter(context, userTaskInfos, this);
		listView.setAdapter(adapter);
		listView.setRefreshListener(new RefreshListView.RefreshListener() {
			@Override
			public void onRefresh() {
				updateLoginState();
				if (UserSession.isLoggedIn()) {
					requestTaskNum(false);
				}
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	/**
	 * 
	 * 初始化数据<br/>
	 */
	private void initData() {
		updateLoginState();
		if (UserSession.isLoggedIn()) {
			requestTaskNum(true);
		}
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
		listView.finishRefreshing();
		try {
			String resultStr = response.getString("result");
			// An empty result leaves the previous row and the title-bar state unchanged; only the
			// refresh indicator has been stopped.
			if (!StringUtils.isEmpty(resultStr)) {
				getTitleBar().getRightLayout().setVisibility(View.GONE);
				listView.setPullEnabled(true);
				userTaskInfo = JsonUtils.parseObject(resultStr, UserTaskInfo.class);
				// The local count from the last loadTaskCount is handed to the adapter with each
				// server result.
				adapter.setTaskCount(taskCount);
				userTaskInfos.clear();
				userTaskInfos.add(userTaskInfo);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLoginSucceeded() {
		super.onLoginSucceeded();
		requestTaskNum(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the LoginActivity launch in onClick; the summary is refetched only if the
		// session is now logged in.
		if (requestCode == 1 && UserSession.isLoggedIn()) {
			requestTaskNum(true);
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshOnShow() {
		if (viewCreated) {
			updateLoginState();
			if (UserSession.isLoggedIn()) {
				// Passes the user's new-message count to the login callback, if one is set and
				// user info is present.
				if (loginCallback != null && UserSession.hasUserInfo()) {
					loginCallback.updateMessageCount(UserSession.getUser().getNewMsgNum());
				}
				getTitleBar().getRightLayout().setVisibility(View.GONE);
				// Rereads the local count on each show so the row reflects tasks saved since the
				// last visit.
				loadTaskCount();
				adapter.setTaskCount(taskCount);
				requestTaskNum(true);
			} else {
				getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
				listView.setPullEnabled(false);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void refreshContent() {
		refreshOnShow();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.adq_rightButton) {// 登录
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}
}

/*
 * Base screen for paged task lists: subclasses build the request for a page and parse its
 * response. This class owns the refreshable list, its adapter and the empty-state view. onCreate
 * builds the views and then asks for the first page. Successful responses go to the subclass's
 * onResponse, which feeds parsed tasks back through updateList. Finished and failed requests both
 * end the list's refresh indicator.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.task.adapter.MyTaskAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.task.MyTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class TaskBaseActivity extends BaseRequestActivity {
	public static final int TYPE_ALL = 1;
	public static final int TYPE_PENDING = 2;
	public static final int TYPE_FAILED = 3;
	public static final int TYPE_PASSED = 4;
	
	private List<MyTask> taskList;
	private BaseListAdapter<MyTask> adapter;
	private RefreshListView listView;
	int taskType = TYPE_ALL;
	int pageNo = 1;
	private View noContentLayout;
	/**
	 * Pull-to-refresh is enabled only if the first page-1 result has items; the flag is cleared
	 * after any page-1 result, empty or not.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_lordervillage_activity);
		initViews();
		// taskType is TYPE_ALL, which equals 1, so this first call asks the subclass for page 1.
		loadData(taskType);
	}
	
	protected abstract void loadData(int page);
	protected abstract void onResponse(JSONObject response, int requestId);

	private void initViews() {
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.back_btn_bg);
		listView = (RefreshListView) findViewById(R.id.task_lorder_village_listview);
		listView.setRefreshListener(new TaskRefreshListener(this));
		
		// Subclasses may supply their own adapter; otherwise the default task adapter is used
		adapter = createAdapter();
		if (adapter == null) {
			taskList = new ArrayList<>();
			adapter = new MyTaskAdapter(this, taskList);
		}else {
			// Using the adapter's own list means the clear and addAll in updateList change exactly
			// what that adapter shows.
			taskList = adapter.getDataList();
		}
		listView.setAdapter(adapter);

		noContentLayout = findViewById(R.id.noContentLayout);
		TextView noContentTextView = (TextView) findViewById(R.id.noContentTextView);
		noContentTextView.setText("没有相关的任务记录");
	}
	
	protected void updateList(List<MyTask> taskList) {
		listView.onRefreshComplete();
		// On page 1 the shown items are replaced; on any other page the new items are appended to
		// the end.
		if (pageNo == 1) {
			this.taskList.clear();
			if (taskList != null && taskList.size() > 0) {
				if(firstLoad){
					listView.setPullRefreshEnable(true);
				}

				// A page with fewer than 10 items is taken as the last one: 7 items turns
				// load-more off, while 10 leaves it on.
				if (taskList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			} else {
				// The empty view is only made visible here, never hidden again by this class.
				noContentLayout.setVisibility(View.VISIBLE);
			}
			firstLoad = false;
		} else {
			// A null or short later page also ends loading more.
			if (taskList == null || taskList.size() < 10) {
				listView.setPullLoadEnable(false);
			}
		}
		if (taskList != null) {
			this.taskList.addAll(taskList);
		}
		adapter.notifyDataSetChanged();
	}

	protected BaseListAdapter<MyTask> createAdapter() {
		return null;
	}
	
	@Override
	protected void onRequestSuccess(JSONObject jrsp, int requestID) {
		onResponse(jrsp, requestID);
	}
	
	@Override
	protected void onRequestFinished(int requestID) {
		super.onRequestFinished(requestID);
		stopRefresh();
	}

	@Override
	protected void onRequestFailed(int requestID) {
		super.onRequestFailed(requestID);
		stopRefresh();
		// Shown on failure only when no items are listed.
		if (taskList.isEmpty()) {
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void stopRefresh() {
		listView.onRefreshComplete();
	}
}

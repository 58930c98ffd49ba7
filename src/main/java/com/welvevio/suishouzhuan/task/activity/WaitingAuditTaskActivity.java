/*
 * Pages through the user's tasks that are waiting for audit. reload, refresh and loadMore each set
 * page, loadMode and showLoading before calling loadPage, and onResponse reads those fields to
 * decide whether to replace or append the rows. A reply with fewer than 10 tasks turns load-more
 * off. On a server or network error, a failed load-more moves the page number back, and the
 * no-network view appears only when no task is shown.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.task.adapter.AuditTaskAdapter;
import com.welvevio.suishouzhuan.utils.NavigationUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.task.MyTask;
import com.welvevio.vega.model.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：未审核任务
 */
public class WaitingAuditTaskActivity extends BaseRequestActivity {
	
	private RefreshListView listView;
	private View noContentView;
	private View noNetworkView;
	private AuditTaskAdapter  auditAdapter;
	private List<MyTask> tasks = new ArrayList<MyTask>();
	private int page = 1;
	/**
	 * 1 means the next reply replaces the rows, and 0 means it appends to them.
	 */
	private int loadMode = 0;
	/**
	 * Passed to sendRequest to choose whether the blocking loading indicator is shown.
	 */
	private boolean showLoading = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_lordervillage_activity);
		initViews();
		setListeners();
		reload();
	}

	private void initViews() {
		setTitleText(R.string.wait_audit_task);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		listView = (RefreshListView) findViewById(R.id.task_lorder_village_listview);
		auditAdapter = new AuditTaskAdapter(WaitingAuditTaskActivity.this, 2, tasks);
		listView.setAdapter(auditAdapter);
		noContentView = findViewById(R.id.noContentLayout);
		((TextView)findViewById(R.id.noContentTextView)).setText(getString(R.string.no_task_history));
		noNetworkView = findViewById(R.id.noNetworkLayout);
	}
	
	private void setListeners() {
		getTitleBar().getLeftButton().setOnClickListener(this);
		listView.setRefreshListener(new AuditTaskRefreshListener(this));
		noNetworkView.setOnClickListener(this);
	}
	
	/**
	 * Same as refresh except that the loading indicator is shown; used at start, on retry and
	 * after login.
	 */
	private void reload() {
		page = 1;
		loadMode = 1;
		showLoading = true;
		loadPage(page);
	}
	
	final void refresh() {
		page = 1;
		loadMode = 1;
		showLoading = false;
		loadPage(page);
	}
	
	final void loadMore() {
		// The page is advanced before the request; finishLoading moves it back if the request
		// fails, so page 3 failing returns to 2.
		page++;
		showLoading = false;
		loadMode = 0;
		loadPage(page);
	}
	
	protected void loadPage(int pageIndex) {
		String url = UrlUtils
				.buildUrl(String.format("/task/mytask/%1$s/%2$s",
						TaskStatus.AUDITING.getId(), pageIndex)); 
		LogUtils.e("MY_Task url=" + url);
		sendRequest(0, url, null, showLoading);
	}
	
	@Override
	protected void onResponse(JSONObject result, int tag) {
		noNetworkView.setVisibility(View.GONE);
		try {
			listView.finishRefreshing();
            // A missing "result" key throws and is caught below; an empty result changes nothing,
            // though refreshing has already been stopped.
            if (! StringUtils.isEmpty((CharSequence)result.getString("result"))) {
                List<MyTask> myTasks = JsonUtils.parseList(
						result.getString("result"), MyTask.class);
				// The empty view appears only when nothing is shown, this is page 1 and the reply
				// has no tasks.
				if (tasks.isEmpty() && page == 1
						&& (myTasks == null || myTasks.isEmpty())) {
					noContentView.setVisibility(View.VISIBLE);
				} else {
					if (myTasks != null && myTasks.size() > 0) {
						noContentView.setVisibility(View.GONE);
						if (loadMode == 1) {
					    	auditAdapter.setData(myTasks);
						} else {
							auditAdapter.addData(myTasks);
						}
						listView.setPullEnabled(true);
						// Same page-size rule as the other lists: fewer than 10 tasks means there
						// is no next page.
						if (myTasks.size() < 10) {
							listView.setLoadMoreEnabled(false);
						} else {
							listView.setLoadMoreEnabled(true);
						}
					} else {
						listView.setLoadMoreEnabled(false);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onServerError(int errorCode) {
		super.onServerError(errorCode);
		finishLoading();
	}

	@Override
	protected void onNetworkError(int errorCode) {
		super.onNetworkError(errorCode);
		finishLoading();
	}

	private void finishLoading() {
		// Only a failed load-more moves the page back; reload and refresh already use page 1.
		if (loadMode == 0 && page > 1) {
			page--;
		}
		listView.finishRefreshing();
		showEmptyState();
	}

	private void showEmptyState() {
		// When nothing has been loaded, the no-network view takes the place of the empty view so
		// that a tap can retry through onClick.
		if (tasks == null || (tasks.isEmpty())) {
			noContentView.setVisibility(View.GONE);
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onLoginSucceeded() {
		super.onLoginSucceeded();
		reload();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}


	private void goBack() {
		NavigationUtils.navigateTo(WaitingAuditTaskActivity.this, 1, true);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.adq_leftButton:
			goBack();
			break;
			
		case R.id.noNetworkLayout:
			reload();
			break;
		}
	}
}

/*
 * Paged, pull-to-refresh task list shared by the audited fragments. Subclasses build and send the
 * request in requestVillage and parse the reply in onResult, which must end by calling updateList.
 * The fields pageNumber and fresh_state hold the paging state across requests: refresh resets to
 * page 1 and replaces the list, load-more increments the page and appends. A failed load-more
 * rolls the page back. The list, no-content and no-network layouts are switched on each outcome.
 */
package com.welvevio.sszlib.task.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.task.adapter.TaskAdapter;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.task.MyTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class TaskBaseFragment extends BaseRequestFragment {
	/**
	 * Starts at 1. Load-more increments it, refresh and the retry tap reset it, and
	 * dataFailOperation takes it back down one step.
	 */
	protected int pageNumber = 1;
	private BaseListAdapter<MyTask> adapter;
	private RefreshListView mListView;
	private List<MyTask> taskList;

	private View rootView;
	private View noNetworkLayout, noContentLayout;

	/**
	 * 1 means the next result replaces the list; 2 means the next result is appended.
	 */
	int fresh_state = 1;
	/**
	 * Cleared after the first replace-mode result, so pull-to-refresh is switched on only once.
	 */
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The inflated view is kept across onCreateView calls. Later calls detach it from its old
		// parent so it can be attached again, and they do not send a new request.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.task_waiting_audit_activity, null);
			init();
			requestVillage(pageNumber);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}

		showNavigationBar(false);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		return rootView;
	}

	private void init() {
		mListView = (RefreshListView) rootView.findViewById(R.id.task_lorder_village_listview);
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				TaskBaseFragment.this.pageNumber = 1;
				fresh_state = 1;
				requestVillage(TaskBaseFragment.this.pageNumber);
			}

			@Override
			public void onLoadMoreData() {
				TaskBaseFragment.this.pageNumber++;
				fresh_state = 2;
				requestVillage(TaskBaseFragment.this.pageNumber);
			}
		});
		// A subclass adapter's own list becomes taskList, so updateList changes exactly what that
		// adapter shows.
		adapter = setAdapter();
		if (adapter == null) {
			taskList = new ArrayList<MyTask>();
			// Rejected-task lists use TaskAdapter mode 3 and every other subclass uses mode 4.
			if (this instanceof AuditedNoFragment)
				adapter = new TaskAdapter(mContext, 3, taskList);
			else
				adapter = new TaskAdapter(mContext, 4, taskList);
		} else
			taskList = adapter.getList();

		mListView.setAdapter(adapter);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);
		noNetworkLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.noNetworkLayout) {
			// The retry tap on the no-network view reloads page 1 and keeps the current
			// fresh_state.
			pageNumber = 1;
			requestVillage(pageNumber);

		}
	}

	protected abstract void requestVillage(int pageNumber);

	protected abstract void onResult(JSONObject jsonObject, int requestCode);

	protected void updateList(List<MyTask> myTasks) {

		mListView.onRefreshFinish();

		if (fresh_state == 1) {
			// 如果FRASH_STATE为1，则表示是下拉刷新，应该先情况列表中原有的数据，再刷新
			taskList.clear();
			if (myTasks != null && myTasks.size() > 0) {
				// 如果有新数据，则将listView的刷新开关打开
				if (isFirst) {
					mListView.setPullToRefreshEnable(true);
				}
				// Pages hold at most 10 items: 7 items means this is the last page and load-more
				// is switched off, while exactly 10 leaves it on.
				if (myTasks.size() < 10) {
					mListView.setLoadingMoreEnable(false);
				} else {
					mListView.setLoadingMoreEnable(true);
				}
			}
			else {
				// An empty or null first page shows the no-content view in place of the list.
				showContentFailView();
			}
			isFirst = false;
		} else {
			// 如果为2时，则表示是上拉加载更多，将新获取到的数据附加到原有的数据列表的尾部
			// 如果没有新数据，则关闭掉加载更多开关
			if (myTasks == null || myTasks.size() < 10) {
				// A short or null appended page means there is nothing further, so load-more is
				// disabled.
				mListView.setLoadingMoreEnable(false);
			}
		}

		// 刷新界面
		if (myTasks != null) {
			// A null page adds nothing; after a refresh the list then stays cleared.
			taskList.addAll(myTasks);
			adapter.notifyDataSetChanged();
		}
	}

	protected BaseListAdapter<MyTask> setAdapter() {
		return null;
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		// The list is made visible before parsing. A replace-mode empty page then switches back to
		// the no-content view inside updateList.
		showContentSuccessView();
		onResult(jsonObject, requestCode);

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
		// Only a failed load-more is rolled back. For example, if page 3 fails, pageNumber returns
		// to 2, so the next load-more asks for page 3 again.
		if (fresh_state == 2 && pageNumber > 1)
			pageNumber--;
		LoadingDialogUtils.getInstance().dismiss();
		mListView.onRefreshFinish();
		showNetworkFailView();
	}

	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		LoadingDialogUtils.getInstance().dismiss();
		// After the base class handles the login error, the same page is requested again.
		requestVillage(pageNumber);
	}

	private void showNetworkFailView() {
		// Items already shown stay visible on failure; the no-network view appears only when the
		// list is empty.
		if (taskList == null || taskList.isEmpty()) {
			mListView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}

	}

	private void showContentFailView() {
		LoadingDialogUtils.getInstance().dismiss();
		mListView.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	private void showContentSuccessView() {
		mListView.setVisibility(View.VISIBLE);
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
	}

}

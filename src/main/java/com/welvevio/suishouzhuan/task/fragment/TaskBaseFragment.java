/*
 * Base for paged audit-result task lists. Subclasses build the request in requestData and pass the
 * parsed items to showList from parseResponse. Pull-to-refresh restarts at page 1, and load-more
 * asks for the next page. showList replaces or appends rows depending on which page the last user
 * action asked for. When a load-more request fails, the page counter rolls back so the same page
 * is requested again. A network-error layout appears only while nothing is displayed.
 */
package com.welvevio.suishouzhuan.task.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.task.adapter.AuditTaskAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.task.MyTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 审核任务列表基类
 */
public abstract class TaskBaseFragment extends BaseRequestFragment {

	private View rootView;
	private com.welvevio.libs.adapter.BaseListAdapter<MyTask> listAdapter;
	private RefreshListView refreshListView;
	/**
	 * The page number sent with the next request; onLoadMore increments it.
	 */
	protected int pageNumber = 1;
	/**
	 * The page the last refresh or load-more asked for. showList reads it to choose between
	 * replacing and appending. The retry click resets only pageNumber, so pageIndex keeps its old
	 * value.
	 */
	int pageIndex = 1;

	private List<MyTask> dataList;
	private View noContentLayout;
	private View noNetworkLayout;
	private boolean isFirstLoad = true;

	@Override
	public View createView(LayoutInflater inflater) {
		// The view is inflated and page 1 requested only once. On later calls the cached view is
		// detached from its old parent so it can be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.task_lordervillage_activity, null);
			initViews();
			requestData(pageNumber);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		showTitleBar(false);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		return rootView;
	}

	private void initViews() {
		refreshListView = (RefreshListView) rootView.findViewById(R.id.task_lorder_village_listview);
		/*
		 * 下拉刷新 上拉加载 监听
		 */
		refreshListView.setRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public void onRefresh() {
				pageNumber = 1;
				pageIndex = pageNumber;
				requestData(pageNumber);
			}

			@Override
			public void onLoadMore() {
				++pageNumber;
				pageIndex = pageNumber;
				requestData(pageNumber);
			}
		});

		// When a subclass returns no adapter, an AuditTaskAdapter is built over dataList: 3 for
		// AuditedNoFragment, 4 for any other subclass. Because dataList is shared with the
		// adapter, showList can change it directly and then call notifyDataSetChanged.
		listAdapter = createAdapter();
		if (listAdapter == null) {
			dataList = new ArrayList<MyTask>();
			if (this instanceof AuditedNoFragment) {
				/*未通过*/
				listAdapter = new AuditTaskAdapter(activity, 3, dataList);
			} else {
				/*已通过*/
				listAdapter = new AuditTaskAdapter(activity, 4, dataList);
			}
		} else {
			dataList = listAdapter.getData();
		}
		refreshListView.setAdapter(listAdapter);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		TextView mNoContentTextView = (TextView) rootView.findViewById(R.id.noContentTextView);
		mNoContentTextView.setText(getString(R.string.no_task_history));
		noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);
		noNetworkLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.noNetworkLayout) {
			pageNumber = 1;
			requestData(pageNumber);
		}
	}

	/**
	 * 显示数据
	 * @param list 请求的数据集
	 */
	protected void showList(List<MyTask> list) {
		finishRefresh();

		// A page-1 result replaces the rows. Fewer than 10 items means no more pages: 7 items turn
		// load-more off, 10 turn it on.
		if (pageIndex == 1) {
			dataList.clear();
			if (list == null || list.size() <= 0) {
				noContentLayout.setVisibility(View.VISIBLE);
			} else {
				noContentLayout.setVisibility(View.GONE);
				if (isFirstLoad) {
					refreshListView.setPullEnabled(true);
				}
				if (list.size() < 10) {
					refreshListView.setLoadMoreEnabled(false);
				} else {
					refreshListView.setLoadMoreEnabled(true);
				}
			}
			isFirstLoad = false;

		} else {
			// A later page with fewer than 10 items, or none, turns load-more off. This branch
			// never turns it back on.
			if (list == null || list.size() < 10) {
				refreshListView.setLoadMoreEnabled(false);
			}
		}

		// A null list adds nothing and the adapter is not notified.
		if (list != null) {
			dataList.addAll(list);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 由继承者实现，创建adapter
	 * @return 返回实现的adapter
	 */
	protected com.welvevio.libs.adapter.BaseListAdapter<MyTask> createAdapter() {
		return null;
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
		noNetworkLayout.setVisibility(View.GONE);
		parseResponse(response, requestCode);
	}

	@Override
	protected void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		// If a load-more from page 2 to page 3 fails, pageIndex and pageNumber are both 3, so
		// pageNumber drops back to 2 and the next load-more asks for page 3 again. A failed page-1
		// request leaves the counters as they are.
		if (pageIndex > 1 && pageNumber == pageIndex) pageNumber--;
		finishRefresh();
	}

	@Override
	protected void onNetworkError(int requestCode) {
		super.onNetworkError(requestCode);
		if (pageIndex > 1 && pageNumber == pageIndex) pageNumber--;
		finishRefresh();
		// The network-error layout replaces the empty layout only when no rows are shown, so rows
		// already loaded stay visible.
		if (dataList.size() <= 0) {
			noContentLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 结束刷新
	 */
	private void finishRefresh() {
		refreshListView.finishRefreshing();
	}

	@Override
	protected void onLoginSucceeded() {
		super.onLoginSucceeded();
		// After login, the current pageNumber is requested again rather than page 1.
		requestData(pageNumber);
	}

	/**
	 * 由继承者实现，解析返回的内容
	 * @param json 返回的内容
	 * @param requestCode 请求码
	 */
	protected abstract void parseResponse(JSONObject json, int requestCode);

	/**
	 * 由继承者实现，请求数据
	 * @param pageNumber 页码
	 */
	protected abstract void requestData(int pageNumber);

}

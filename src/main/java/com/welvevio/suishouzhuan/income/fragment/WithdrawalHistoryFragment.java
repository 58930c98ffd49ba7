/*
 * Lists the user's withdrawal records page by page in a pull-to-refresh list, following the same
 * pattern as the income history list but fetching /income/withdraw/list with the page number.
 * createContentView builds the list with its header, footer and adapter, then fetches the page
 * given by pageNumber. The static loadPage lets the refresh listener repeat that fetch. Parsed
 * WithdrawInfo pages replace the adapter data on page 1 and are appended on later pages. After
 * each update, the empty-state layout shows or hides according to whether withdrawList is empty.
 */
package com.welvevio.suishouzhuan.income.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.income.adapter.WithdrawalHistoryAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.income.WithdrawInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalHistoryFragment extends BaseRequestFragment {

	private View rootView;

	/**
	 * Reset in createContentView, so a rebuilt view reloads from the first page.
	 */
	int pageNumber = 1;
	/**
	 * Owned here and passed to the adapter; the empty-state decisions read it after each update,
	 * so they depend on the adapter working on this same list.
	 */
	private List<WithdrawInfo> withdrawList;

	private WithdrawalHistoryAdapter withdrawAdapter;
	private RefreshListView refreshListView;
	
	private View noContentLayout;

	/**
	 * 供刷新监听加载当前页
	 */
	static void loadPage(WithdrawalHistoryFragment fragment, boolean showLoading) {
		fragment.loadHistory(showLoading);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {

		rootView = inflater.inflate(R.layout.income_history_fragment, null);
		initViews();
		setListeners();
		pageNumber = 1;
		loadHistory(true);
		return rootView;
	}

	private void loadHistory(boolean showLoading) {
		// For example, pageNumber 2 gives the path /income/withdraw/list/2.
		sendRequest(0, UrlUtils.getUrl(String.format("/income/withdraw/list/%1$s", pageNumber)), null, showLoading);
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		refreshListView.setRefreshListener(new WithdrawalHistoryRefreshListener(this));
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		setTitleBarVisible(false);
		refreshListView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
		// 添加头
		View headerView = View.inflate(context, R.layout.list_item_header_view, null);
		refreshListView.addHeaderContent(headerView);
		// 添加尾
		View footerView = View.inflate(context, R.layout.list_item_footer_view, null);
		refreshListView.addFooterView(footerView);
		
		// The null checks keep the list and adapter across view rebuilds, so a recreated view
		// reattaches the same adapter.
		if(withdrawList==null){
			withdrawList= new ArrayList<WithdrawInfo>();
		}
		if(withdrawAdapter==null){
			withdrawAdapter = new WithdrawalHistoryAdapter(context, withdrawList);
		}
		refreshListView.setAdapter(withdrawAdapter);
		
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		// Kept as a local variable because its text is set only once, here.
		TextView noContentTextView = (TextView) rootView.findViewById(R.id.noContentTextView);
		noContentTextView.setText(context.getString(R.string.no_withdrawal_history));
		
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
		boolean hasResult = response.has("result");
		if (hasResult) {
			try {
				String data = response.getString("result");
				List<WithdrawInfo> list = JsonUtils.parseList(data, WithdrawInfo.class);
					// Unlike the income list, the early empty state here also requires page 1, so
					// an empty later page goes through the update branch and only turns load-more
					// off.
					if((pageNumber==1&&withdrawList.size()<=0&&list==null)||(pageNumber==1&&withdrawList.size()<=0&&list!=null&&list.size()<=0)){
						noContentLayout.setVisibility(View.VISIBLE);
					}else{
						refreshListView.setVisibility(View.VISIBLE);
						refreshListView.finishRefreshing();
						// Page 1 replaces the data and turns load-more back on, so a refresh
						// undoes an earlier end-of-list state.
						if (pageNumber == 1) {
							refreshListView.setPullEnabled(true);
							withdrawAdapter.setData(list);
							refreshListView.setLoadMoreEnabled(true);
						} else {
							withdrawAdapter.addData(list);
						}
						// A page with fewer than 10 items counts as the last one: 4 items turn
						// load-more off, while exactly 10 keep it on.
						if (list == null || list.size() < 10) {
							refreshListView.setLoadMoreEnabled(false);
						}
						
						// Decides the empty state from withdrawList after the adapter update, not
						// from the reply itself.
						if(withdrawList.isEmpty()){
							noContentLayout.setVisibility(View.VISIBLE);
						}else{
							noContentLayout.setVisibility(View.GONE);
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRequestFinished(int arg0) {
		super.onRequestFinished(arg0);
		stopRefreshing();
	}

	@Override
	protected void onRequestFailed(int arg0) {
		super.onRequestFailed(arg0);
		stopRefreshing();
		// A failure leaves rows already loaded on screen and shows the empty state only when there
		// are none.
		if(withdrawList==null||withdrawList.size()<=0){
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void stopRefreshing() {
		refreshListView.finishRefreshing();
	}
	
	@Override
	protected void onReload() {
		super.onReload();
		// Fetches the current pageNumber again, which is not necessarily page 1.
		loadHistory(true);
	}

}

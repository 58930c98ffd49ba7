/*
 * Lists the user's income records page by page in a pull-to-refresh list with header and footer
 * views. createContentView resets pageNumber to 1 and fetches that page, and the request path
 * embeds pageNumber. The static loadPage lets the refresh listener start the same fetch. Parsed
 * IncomeInfo pages replace the adapter data on page 1 and are appended on later pages, and the
 * empty-state layout appears when there is nothing to list. A finished or failed request always
 * stops the refresh animation.
 */
package com.welvevio.suishouzhuan.income.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.income.adapter.IncomeHistoryAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.income.IncomeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeHistoryFragment extends BaseRequestFragment {

	private View rootView;
	
	/**分页显示,当前加载的页码*/
	int pageNumber = 1;
	/**
	 * Created once and handed to the adapter; the empty-state checks read its size.
	 */
	private List<IncomeInfo> incomeList;

	TextView noContentTextView;

	private RefreshListView refreshListView;
	private IncomeHistoryAdapter incomeAdapter;
	private View noContentLayout;

	/**
	 * 供刷新监听加载当前页
	 */
	static void loadPage(IncomeHistoryFragment fragment, boolean showLoading) {
		fragment.loadHistory(showLoading);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {

		rootView = inflater.inflate(R.layout.income_history_fragment, null);
		initViews();
		setListeners();
		pageNumber =1;
		loadHistory(true);
		return rootView;
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		refreshListView.setRefreshListener(new IncomeHistoryRefreshListener(this));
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
		if(incomeList==null){
			incomeList= new ArrayList<IncomeInfo>();
		}
		if(incomeAdapter==null){
			incomeAdapter = new IncomeHistoryAdapter(context, incomeList);
			
		}
		refreshListView.setAdapter(incomeAdapter);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		noContentTextView = (TextView) rootView.findViewById(R.id.noContentTextView);
		noContentTextView.setText(context.getString(R.string.no_income_history));
		
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
		boolean hasResult = response.has("result");
		try {
			if (hasResult) {
				String result = response.getString("result");
				List<IncomeInfo> list = JsonUtils.parseList(result, IncomeInfo.class);
					// Shows the empty state only when nothing is listed yet and the page came back
					// null or empty; for example, an empty page arriving on a filled list takes
					// the else branch.
					if((incomeList.size()<=0&&list==null)||(incomeList.size()<=0&&list!=null&&list.size()<=0)){
						noContentLayout.setVisibility(View.VISIBLE);
					}else{
						noContentLayout.setVisibility(View.GONE);
						refreshListView.setVisibility(View.VISIBLE);
						refreshListView.finishRefreshing();
						// Page 1 replaces the data and turns load-more back on, so a refresh
						// undoes an earlier end-of-list state.
						if (pageNumber == 1) {
							refreshListView.setPullEnabled(true);
							incomeAdapter.setData(list);
							refreshListView.setLoadMoreEnabled(true);
						} else {
							incomeAdapter.addData(list);
						}
						// A page with fewer than 10 items counts as the last one: 7 items turn
						// load-more off, while exactly 10 keep it on.
						if (list == null || list.size() < 10) {
							refreshListView.setLoadMoreEnabled(false);
						}
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载当前页的收入记录
	 * 
	 * @param showLoading
	 */
	private void loadHistory(boolean showLoading) {
		// For example, pageNumber 3 gives the path /income/list/3, which is then passed to
		// UrlUtils.getUrl.
		sendRequest(0, UrlUtils.getUrl(String.format("/income/list/%1$s", pageNumber)), null, showLoading);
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
		if(incomeList==null||incomeList.size()<=0){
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

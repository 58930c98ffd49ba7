/*
 * Shows the user's income records as a paged list with pull-to-refresh. The pageNumber field is
 * shared state: onCreateView and pull-to-refresh set it to 1, load-more adds one, and
 * requestIncome builds the page URL from it. Each reply is handled against the current pageNumber.
 * Page 1 goes through updateListRemoveOldData, and later pages go through updateList. A page with
 * fewer than 10 rows turns load-more off, and timeouts or network failures step pageNumber back so
 * that the failed page is requested again.
 */
package com.welvevio.sszlib.income.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.income.adapter.BenefitAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.income.IncomeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeHistoryFragment extends BaseRequestFragment {

	private RefreshListView mRefreshListView;
	private BenefitAdapter adapter;
	private List<IncomeInfo> incomeInfoList;
	/**
	 * Starts at 1 and is read by requestIncome and onResponseResult, so it must hold the page
	 * whose reply is being handled.
	 */
	private int pageNumber = 1;
	private View noContentLayout, rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.income_history_fragment, null);
		setupViews();
		setupListeners();
		pageNumber = 1;
		requestIncome(true);
		return rootView;
	}
	
	private void setupListeners() {
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNumber = 1;
				// Gesture-driven loads pass false, so no dialog appears; only the first load and
				// the re-request after a login error pass true.
				requestIncome(false);
			}
			@Override
			public void onLoadMoreData() {
				pageNumber++;
				requestIncome(false);
			}
		});
	}

	private void setupViews() {
		showNavigationBar(false);
		mRefreshListView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
		View headView = View.inflate(mContext, R.layout.list_item_header_view, null);
		mRefreshListView.addCustomHeaderView(headView);
		mRefreshListView.addFooterView(View.inflate(mContext, R.layout.list_item_footer_view, null));
		// The null checks keep an existing list and adapter when the view is created again,
		// because the fields outlive the view.
		if (incomeInfoList == null) {
			incomeInfoList = new ArrayList<IncomeInfo>();
		}
		if (adapter == null) {
			adapter = new BenefitAdapter(mContext, incomeInfoList);
		}
		mRefreshListView.setAdapter(adapter);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
	}
	
	@Override
	protected void onResponseResult(JSONObject response, int requestCode) {
		if (response.has("result")) {
			try {
				List<IncomeInfo> resultInfoList = GsonTools.getObjects ( response.getString("result"), IncomeInfo.class);
				// The empty panel shows only when no rows are held yet and the reply is null or
				// empty; unlike the withdrawal list, this applies on any page.
				if (incomeInfoList.size() <= 0 && resultInfoList == null
						||incomeInfoList.size() <= 0 && resultInfoList != null && resultInfoList.size() <= 0) {
					noContentLayout.setVisibility(View.VISIBLE);
				} else {
					mRefreshListView.setVisibility(View.VISIBLE);
					noContentLayout.setVisibility(View.GONE);
					mRefreshListView.onRefreshFinish();
					if (pageNumber == 1) {
						mRefreshListView.setPullToRefreshEnable(true);
						adapter.updateListRemoveOldData(resultInfoList);
						mRefreshListView.setLoadingMoreEnable(true);
					} else {
						adapter.updateList(resultInfoList);
					}
					// For example, a page that returns 4 rows is shown and load-more is switched
					// off; a page of exactly 10 leaves it on.
					if (resultInfoList == null || resultInfoList.size() < 10) {
						mRefreshListView.setLoadingMoreEnable(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <p>Description: 收益列表</p>
	 */
	private void requestIncome(boolean isShowDialog) {
		// For example, pageNumber 3 requests "/income/list/3".
		String url = CommonUtils.getRequestAddressUrl(String.format("/income/list/%1$s", pageNumber));
		// No request code is passed, and onResponseResult does not look at it.
		sendRequest(Request.Method.GET, url, null, isShowDialog);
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
		if (incomeInfoList == null || incomeInfoList.size() <= 0) {
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void dataFailOperation() {
		mRefreshListView.onRefreshFinish();
		// For example, a failed load of page 3 sets pageNumber back to 2, so the next load-more
		// asks for page 3 again; page 1 is never decremented.
		if (pageNumber > 1) {
			pageNumber--;
		}
	}
	
	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		// After the base login-error handling, the current page is requested again with a dialog.
		requestIncome(true);
	}
}

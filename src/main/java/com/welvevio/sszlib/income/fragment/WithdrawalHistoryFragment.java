/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh, built the same way as
 * the income list but with its own URL and adapter. The pageNumber field ties the flow together:
 * onCreateView and pull-to-refresh set it to 1, load-more adds one, and requestWithdraw builds the
 * URL from it. A reply replaces the rows on page 1 and appends them on later pages, and a page
 * with fewer than 10 rows turns load-more off. The empty panel is also re-checked against the held
 * list after every update. Timeouts and network failures step pageNumber back so the failed page
 * is requested again.
 */
package com.welvevio.sszlib.income.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.income.adapter.WithdrawAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.income.WithdrawInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalHistoryFragment extends BaseRequestFragment {

	private RefreshListView mRefreshListView;
	private WithdrawAdapter adapter;
	/**
	 * Handed to the adapter when the adapter is created; the emptiness checks after updates and on
	 * network failure read this list.
	 */
	private List<WithdrawInfo> withdrawInfoList;
	private int pageNumber = 1;
	private View noContentLayout, rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.income_history_fragment, null);
		setupViews();
		setupListeners();
		// Starts again from page 1, which replaces the rows of any existing list and adapter that
		// setupViews keeps.
		pageNumber = 1;
		requestWithdraw(true);
		return rootView;
	}
	
	private void requestWithdraw(boolean isShowDialog) {
		// For example, pageNumber 2 requests "/income/withdraw/list/2".
		String url = CommonUtils.getRequestAddressUrl (String.format("/income/withdraw/list/%1$s", pageNumber));
		sendRequest(Request.Method.GET, url, null, isShowDialog);
	}
	
	private void setupListeners() {
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh goes back to page 1 without a dialog.
				pageNumber = 1;
				requestWithdraw(false);
			}
			@Override
			public void onLoadMoreData() {
				// Advances before the request; dataFailOperation undoes this step if the request
				// times out or the network fails.
				pageNumber++;
				requestWithdraw(false);
			}
		});
	}

	private void setupViews() {
		showNavigationBar(false);
		mRefreshListView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
		View headView = View.inflate(mContext, R.layout.list_item_header_view, null);
		mRefreshListView.addCustomHeaderView(headView);
		mRefreshListView.addFooterView(View.inflate(mContext, R.layout.list_item_footer_view, null));
		if (withdrawInfoList == null) {
			withdrawInfoList = new ArrayList<WithdrawInfo>();
		}
		if (adapter == null) {
			adapter = new WithdrawAdapter(mContext, withdrawInfoList);
		}
		mRefreshListView.setAdapter(adapter);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
	}
	
	@Override
	protected void onResponseResult(JSONObject response, int requestCode) {
		if (response.has("result")) {
			try {
				List<WithdrawInfo> resultInfoList = GsonTools.getObjects (response.getString("result"), WithdrawInfo.class);
				// The empty panel can show here only for a page-1 reply; on later pages an empty
				// or null reply goes to the update branch instead.
				if (pageNumber == 1 && withdrawInfoList.size() <= 0 && resultInfoList == null
						|| pageNumber == 1 && withdrawInfoList.size() <= 0 && resultInfoList != null && resultInfoList.size() <= 0) {
					noContentLayout.setVisibility(View.VISIBLE);
				} else {
					mRefreshListView.setVisibility(View.VISIBLE);
					noContentLayout.setVisibility(View.GONE);
					mRefreshListView.onRefreshFinish();
					if (pageNumber == 1) {
						mRefreshListView.setPullToRefreshEnable(true);
						// Page 1 goes through updateListRemoveOldData, and later pages are passed
						// to updateList.
						adapter.updateListRemoveOldData(resultInfoList);
						mRefreshListView.setLoadingMoreEnable(true);
					} else {
						adapter.updateList(resultInfoList);
					}
					// For example, a page of 7 rows disables load-more, while a full page of 10
					// keeps it on.
					if (resultInfoList == null || resultInfoList.size() < 10) {
						mRefreshListView.setLoadingMoreEnable(false);
					}
					// Decides the empty panel from the held list after the update, which overrides
					// the GONE set a few lines above.
					if (withdrawInfoList.isEmpty()) {
						noContentLayout.setVisibility(View.VISIBLE);
					} else {
						noContentLayout.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
		// A network failure shows the empty panel only when no rows are held; rows that are
		// already shown stay visible.
		if (withdrawInfoList == null || withdrawInfoList.size() <= 0) {
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void dataFailOperation() {
		mRefreshListView.onRefreshFinish();
		// For example, a failed load of page 4 sets pageNumber to 3, so the next load-more asks
		// for page 4 again.
		if (pageNumber > 1) {
			pageNumber--;
		}
	}
	
	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		// After the base login-error handling, the page at the current pageNumber is requested
		// again with a dialog.
		requestWithdraw(true);
	}
}

/*
 * Paged list of coin income details (SSZCoinDetail) with sticky headers, pull-to-refresh and
 * load-more. loadFirst, refresh and loadMore set pageNumber and whether a dialog shows, then
 * requestEarnMoneyIncome POSTs a GraphQL query for that page. onResponseResult parses the reply
 * and either replaces the adapter data (page 1) or appends to it. Timeouts and network failures
 * roll back the page counter and show the no-network layout only when nothing is listed. When the
 * screen was opened from a push message, leaving it goes to HomeActivity instead of just closing.
 */
package com.welvevio.sszlib.my.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.my.adapter.EarnMoneyDetailAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.stickyrefresh.StickyListHeadersListViewForIncome;
import com.welvevio.utils.GraphQLUtils;
import com.welvevio.vega.model.base.SSZCoinDetail;
import com.welvevio.vega.model.base.SSZQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚车费
 * 
 */
public class EarnMoneyActivity extends BaseRequestActivity implements AdapterView.OnItemClickListener,
		StickyListHeadersListViewForIncome.OnHeaderClickListener,
		StickyListHeadersListViewForIncome.OnStickyHeaderChangedListener,
		StickyListHeadersListViewForIncome.OnStickyHeaderOffsetChangedListener {

	private StickyListHeadersListViewForIncome mRefreshListView;
	private List<SSZCoinDetail> incomeInfoList;
	private EarnMoneyDetailAdapter adapter;
	private View noContentLayout;
	private LinearLayout noNetworkLayout;
	/**
	 * When true, the sticky header fades as it is pushed away.
	 */
	private boolean fadeHeader = true;
	/**
	 * Current page, starting at 1; loadMore raises it before the request and dataFailOperation
	 * lowers it again on failure.
	 */
	private int pageNumber = 1;
	/**
	 * Type argument sent in every query.
	 */
	private int mType = 2;
	private boolean isShowDialog = true;
	/**
	 * Read from the "isPushMessage" intent extra; it decides where back leads.
	 */
	private boolean isPushMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_money_detail_activity);
		getIntentData();
		setupViews();
		setupListeners();
		loadFirst();
	}

	private void getIntentData() {
		isPushMessage = getIntent().getBooleanExtra("isPushMessage", false);
	}

	private void setupListeners() {
		getNavigationBar().getLeftButton().setOnClickListener(this);
		mRefreshListView.setOnItemClickListener(this);
		mRefreshListView.setOnHeaderClickListener(this);
		mRefreshListView.setOnStickyHeaderChangedListener(this);
		mRefreshListView.setOnStickyHeaderOffsetChangedListener(this);
		// The no-content layout also serves as the list's empty view.
		mRefreshListView.setEmptyView(findViewById(R.id.noContentLayout));
		mRefreshListView.setDrawingListUnderStickyHeader(true);
		mRefreshListView.setAreHeadersSticky(true);
		mRefreshListView.setPullToRefreshEnable(true);
		mRefreshListView.setLoadingMoreEnable(true);
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMoreData() {
				loadMore();
			}
		});
		noNetworkLayout.setOnClickListener(this);
	}

	private void setupViews() {
		setTitleText(getString(R.string.earn_money_detail));
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		mRefreshListView = (StickyListHeadersListViewForIncome) findViewById(R.id.mRefreshListView);
		// The null guards keep an existing list and adapter. The adapter receives incomeInfoList,
		// which the empty checks in onResponseResult and showNetworkFailView read.
		if (incomeInfoList == null) {
			incomeInfoList = new ArrayList<SSZCoinDetail>();
		}
		if (adapter == null) {
			adapter = new EarnMoneyDetailAdapter(mContext, incomeInfoList);
		}
		mRefreshListView.setAdapter(adapter);
		noContentLayout = findViewById(R.id.noContentLayout);
		noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
	}
	
	@SuppressWarnings("serial")
	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		// Replies without "result" are ignored and the views stay as they are.
		boolean has = jsonObject.has("result");
		try {
			if (has) {
				List<SSZCoinDetail> sszCoinDetails = null;
				String result = jsonObject.getString("result");
				// result is parsed into a generic map, then the SSZCoinDetail entry is turned back
				// into JSON and into typed objects.
				Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
				HashMap<String, Object> map = new Gson().fromJson(result, type);
				Object object = map.get("SSZCoinDetail");
				String jsonString = GsonTools.getJsonString(object);
				sszCoinDetails = GsonTools.getObjects(jsonString, SSZCoinDetail.class);
				// && binds before ||, so the no-content view shows only when the list is empty and
				// the page is null or empty. For example, page 2 returning [] while rows are
				// listed goes to the else branch.
				if (incomeInfoList.size() <= 0 && sszCoinDetails == null || incomeInfoList.size() <= 0 && sszCoinDetails != null && sszCoinDetails.size() <= 0) {
					showContentFailView();
				} else {
					showContentSuccessView();
					mRefreshListView.onRefreshFinish();
					// Page 1 (first load or refresh) replaces the old rows and re-enables
					// load-more; later pages are appended.
					if (pageNumber == 1) {
						mRefreshListView.setPullToRefreshEnable(true);
						adapter.updateListRemoveOldData(sszCoinDetails);
						mRefreshListView.setLoadingMoreEnable(true);
					} else {
						adapter.updateList(sszCoinDetails);
					}
					// Fewer than 10 items is taken as the last page: 7 items turns load-more off,
					// while exactly 10 leaves it on, so the next request may return nothing.
					if (sszCoinDetails == null || sszCoinDetails.size() < 10) {
						mRefreshListView.setLoadingMoreEnable(false);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.adq_leftButton) {
			back();
		} else if (id == R.id.noNetworkLayout) {
			loadFirst();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}
	
	private void back() {
		// From a push, HomeActivity is started with switchTab and position 0 before this screen
		// closes.
		if (isPushMessage) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("switchTab", true);
			intent.putExtra("position", 0);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onHeaderClick(StickyListHeadersListViewForIncome listView, View header, int itemPosition, long headerId, boolean currentlySticky) {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListViewForIncome listView, View header, int offset) {
		LogUtils.d("====== onStickyHeaderOffsetChanged");
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Alpha drops linearly with the offset: a 100 px header at offset 40 gives 0.6.
			// setAlpha needs Honeycomb, hence the version check.
			header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
		}
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListViewForIncome listView, View header, int itemPosition, long headerId) {

	}
	
	/**
	 * Initial load and the no-network retry: page 1 with a dialog.
	 */
	private void loadFirst() {
		pageNumber = 1;
		isShowDialog = true;
		requestEarnMoneyIncome(isShowDialog);
	}

	/**
	 * Pull-to-refresh and the login-error retry: page 1 without a dialog.
	 */
	private void refresh() {
		pageNumber = 1;
		isShowDialog = false;
		requestEarnMoneyIncome(isShowDialog);
	}

	/**
	 * Next page without a dialog; dataFailOperation rolls the increment back if the request fails.
	 */
	private void loadMore() {
		pageNumber++;
		isShowDialog = false;
		requestEarnMoneyIncome(isShowDialog);
	}
	
	private void requestEarnMoneyIncome(boolean isShowDialog) {
		// Query arguments; type 2 and page 3 give "(type:2,page:3)".
		String rankParams = String.format("(type:%1$s,page:%2$s)", mType, pageNumber);
		String url = CommonUtils.getRequestAddressUrl("/graphql/bVegaGraphQL");
		SSZQuery sszQuery = new SSZQuery();
		// The query is built from SSZCoinDetail's attributes plus these arguments, and the
		// SSZQuery is serialised to JSON as the POST body.
		sszQuery.setQueryData(GraphQLUtils.getClassAttributeName(SSZCoinDetail.class, rankParams));
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
			LogUtils.d("jsonObject=" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 1 = POST
		sendRequest(Request.Method.POST, url, jsonObject, isShowDialog);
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
		// Undoes the increment from loadMore so a retry asks for the same page; page 1 never drops
		// below 1.
		if (pageNumber > 1) {
			pageNumber--;
		}
		mRefreshListView.onRefreshFinish();
		showNetworkFailView();
	}
	
	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		refresh();
	}

	private void showNetworkFailView() {
		// With rows already listed the failure view is skipped and those rows stay visible.
		if (incomeInfoList == null || incomeInfoList.isEmpty()) {
			mRefreshListView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showContentFailView() {
		mRefreshListView.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	private void showContentSuccessView() {
		mRefreshListView.setVisibility(View.VISIBLE);
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
	}

}

/*
 * Shows the signed-in user's gifts as a paged pull-to-refresh list, fetched one page at a time
 * from the prize gift-list endpoint. The first load, pull-to-refresh, a new intent, a tap on the
 * no-network view and a login-error callback all restart from page 1, while scrolling to the end
 * asks for the next page. pageNumber, refreshStatus and isShowDialog are set before each request
 * and read again when the response or failure arrives, so the handlers know whether to replace or
 * append and which page to roll back. The list, the empty-content view and the no-network view are
 * switched between as results come in.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.my.adapter.MyGiftAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.prize.UserGift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftActivity extends BaseRequestActivity {

	/**
	 * Request code passed to sendRequest and matched in onResponseResult to route the gift-list
	 * response.
	 */
	private static final int REQ_GIFT_LIST = 0x01;

	private Context mContext;
	/**
	 * Backing list handed to the adapter in setupData; showNetworkFailView reads it to decide
	 * whether the no-network view may replace the list.
	 */
	private List<UserGift> myGiftList = new ArrayList<UserGift>();
	private MyGiftAdapter myGiftAdapter;
	/**
	 * Page currently requested, starting at 1; loadMore raises it before the request and
	 * dataFailOperation lowers it again when a later page fails.
	 */
	private int pageNumber = 1;
	/**
	 * Mode of the request in flight: FIRST_REFRESH makes the response replace the adapter data,
	 * LOAD_MORE makes it append.
	 */
	private int refreshStatus = LOAD_MORE;

	// first load and pull-to-refresh both replace the old data
	private static final int FIRST_REFRESH = 1;
	private static final int LOAD_MORE = 0;

	/**
	 * Passed to sendRequest; only loadFirst sets it to true, so refresh and load-more requests go
	 * out with it false.
	 */
	private boolean isShowDialog = true;

	private RefreshListView myGiftListView;
	private View noContentLayout, noNetworkLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gift_activity);

		mContext = this;

		setupViews();
		setListeners();
		setupData();

		loadFirst();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// An activity brought back with a new intent reloads page 1 without the dialog instead of
		// keeping the old list.
		refresh();
	}

	private void setupViews() {
		setTitleText(R.string.my_gift);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		myGiftListView = (RefreshListView) findViewById(R.id.myGiftListView);
		noContentLayout = findViewById(R.id.noContentLayout);
		noNetworkLayout = findViewById(R.id.noNetworkLayout);
	}

	private void setListeners() {
		getNavigationBar().getLeftButton().setOnClickListener(this);
		myGiftListView.setOnRefreshListener(new OnRefreshListener() {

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
		findViewById(R.id.btnAddressManage).setOnClickListener(this);
	}

	private void setupData() {
		myGiftAdapter = new MyGiftAdapter(mContext, myGiftList);
		myGiftListView.setAdapter(myGiftAdapter);
	}

	/**
	 * Full reload used at start, after a no-network tap and after a login error; it differs from
	 * refresh only in asking for the dialog.
	 */
	private void loadFirst() {
		pageNumber = 1;
		refreshStatus = FIRST_REFRESH;
		isShowDialog = true;
		requestList(pageNumber);
	}

	private void refresh() {
		pageNumber = 1;
		refreshStatus = FIRST_REFRESH;
		isShowDialog = false;
		requestList(pageNumber);
	}

	/**
	 * Example: with pages 1 and 2 shown, pageNumber becomes 3 and page 3 is requested; if that
	 * request fails, dataFailOperation sets it back to 2.
	 */
	private void loadMore() {
		pageNumber++;
		refreshStatus = LOAD_MORE;
		isShowDialog = false;
		requestList(pageNumber);
	}

	private void requestList(int pageNum) {
		// The page number fills the path and bizType is fixed at -1, e.g. page 2 gives
		// "/prize/myGiftList/2?bizType=-1" before CommonUtils turns it into the request address.
		String requestUrl = CommonUtils
				.getRequestAddressUrl(String.format("/prize/myGiftList/%1$s?bizType=%2$s", pageNum, -1));
		LogUtils.e("url=" + requestUrl);

		sendRequest(Request.Method.GET, requestUrl, null, isShowDialog, REQ_GIFT_LIST, 0x01);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		try {
			switch (requestCode) {
				case REQ_GIFT_LIST:
					// Stops the pull or load-more indicator first so it ends on every branch
					// below, including an empty result.
					myGiftListView.onRefreshFinish();
					if (!StringUtils.isEmpty(jsonObject.getString("result"))) {
						String result = jsonObject.getString("result");
						List<UserGift> gifts = GsonTools.getObjects(result, UserGift.class);

						// An empty page 1 clears the list and shows the empty view. An empty
						// later page keeps the current list.
						if (pageNumber == 1 && (gifts == null || gifts.isEmpty())) {
							myGiftAdapter.updateListRemoveOldData(new ArrayList<UserGift>());
							showContentFailView();
						} else {
							showContentSuccessView();

							if (gifts != null && gifts.size() > 0) {
								if (refreshStatus == FIRST_REFRESH) {
									myGiftAdapter.updateListRemoveOldData(gifts);
								} else {
									myGiftAdapter.updateList(gifts);
								}

								myGiftListView.setPullToRefreshEnable(true);
								// A page shorter than 10 items is taken as the last one: 7 gifts
								// turn loading more off, exactly 10 keep it on, so a final full
								// page leads to one more request that comes back empty.
								if (gifts.size() < 10) {
									myGiftListView.setLoadingMoreEnable(false);
								} else {
									myGiftListView.setLoadingMoreEnable(true);
								}

							} else {
								// Reached only for an empty page above 1: the shown list stays and
								// loading more is turned off.
								myGiftListView.setLoadingMoreEnable(false);
							}
						}
					} else {
						showContentFailView();
					}
					break;
			}
		} catch (JSONException e) {
			// A missing "result" key throws here, leaving the views as they were apart from the
			// finished refresh indicator.
			e.printStackTrace();
		}
	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		dataFailOperation();
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		super.handlerOnError(errorCode, requestCode);
		dataFailOperation();
	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		dataFailOperation();
	}

	/**
	 * Shared by timeout, error and network failure. Only a failed load-more above page 1 is rolled
	 * back, so the next scroll to the end asks for the same page again; a failed page 1 keeps
	 * pageNumber at 1.
	 */
	private void dataFailOperation() {
		myGiftListView.onRefreshFinish();
		if (refreshStatus == LOAD_MORE && pageNumber > 1) {
			pageNumber--;
		}

		showNetworkFailView();
	}

	private void showNetworkFailView() {
		// The no-network view replaces the list only when there is nothing to show; with gifts
		// already listed a failure leaves the list visible.
		if (myGiftList == null || myGiftList.isEmpty()) {
			myGiftListView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);

			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showContentFailView() {
		myGiftListView.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	private void showContentSuccessView() {
		myGiftListView.setVisibility(View.VISIBLE);
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();

		// After the base class handles the login error, the list is reloaded from page 1 with the
		// dialog.
		loadFirst();
	}


	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.noNetworkLayout) {
			loadFirst();
		} else if (id == R.id.adq_leftButton) {
			back();
		} else if (id == R.id.btnAddressManage) {
			// Address management needs a signed-in user; otherwise the login screen opens with
			// request code 1.
			if (AppUserManager.isLogin()) {
				Intent mIntent = new Intent(mContext, AddressManageActivity.class);
				startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		}
	}

}

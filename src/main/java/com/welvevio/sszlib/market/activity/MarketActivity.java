/*
 * Lists villages near the current coordinates in a paged pull-to-refresh list, with a header that
 * shows task and village counts. onCreate builds the views and listeners and asks for page 1. Each
 * response then goes through onResponseResult, while timeouts and network errors go through
 * dataFailOperation. The refresh listener, the location listener and the failure path share
 * pageNumber, refreshStatu and isRefresh, and these decide whether a page replaces the list, is
 * appended to it or is rolled back. A location timeout handled by gpsHandler opens a dialog that
 * can retry locating or request with zeroed coordinates.
 */
package com.welvevio.sszlib.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.activity.SearchActivity;
import com.welvevio.sszlib.market.adapter.VillageListAdapter;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.MarketInfo;
import com.welvevio.vega.model.village.Summary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有村落
 * */
public class MarketActivity extends BaseRequestActivity {
	private VillageListAdapter adapter;

	private ImageButton backButton;
	private RefreshListView listView;
	private LinearLayout searchLayout;
	private RelativeLayout mapLayout, chooseAreaLayout;
	private ImageView moneyImageView;
	private LinearLayout noNetworkLayout;// 网络无法连接时显示界面
	private LinearLayout locationLayout;
	private TextView taskNumberTextView, villageNumberTextView;
	private View headerView;
	private TextView locationTextView;

	private List<Summary> listData = new ArrayList<Summary>();
	/**
	 * One-based index of the last page requested. It moves forward on load-more and moves back
	 * when that load fails.
	 */
	private int pageNumber = 1;
	private int refreshStatu = -1;// 刷新状态类型，1为下拉刷新，2为上拉加载更多
	private boolean isRefresh = false;// 是否是拉动刷新
	/**
	 * Stays true until a response leaves listData non-empty. Until then it is passed as
	 * sendRequest's last argument, and the header and pull-to-refresh stay off.
	 */
	private boolean isFirst = true;

	private BaseDialog gpsDialog;// 定位失败说明对话框
	private LoadingDialogUtils loadingDialog;
	private Context mContext;
	private App app;
	private Intent mIntent;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_fragment);
		mContext = this;
		app = (App) getApplication();
		setupViews();
		setupListeners();
		requestVillageList(pageNumber);
	}

	/**
	 * 开启定位服务，超时3s
	 */
	private void startLocation() {
		// The loading dialog is created on first use and then reused for later attempts.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialogUtils.getInstance(mContext);
		}
		loadingDialog.show();
		app.updateLocation();
		// Posts a timeout 3000 ms ahead. If a valid fix arrives first, the location listener
		// removes it. Otherwise gpsHandler closes the loading dialog and shows the failure dialog.
		gpsHandler.sendMessageDelayed(gpsHandler.obtainMessage(), 3 * 1000);
	}

	/**
	 * 请求网络村落列表数据
	 * json格式字符串
	 * */
	private void requestVillageList(int pageNumber) {
		// Builds the nearby path from longitude, latitude and page number; for page 2 the last
		// segment is "2". The coordinates are read at call time, so each request uses the current
		// LocationUtils values.
		String url = CommonUtils
			.getRequestAddressUrl(String.format("/village/nearby/1/%1$s/%2$s/%3$s", LocationUtils.getLongitude(),
				LocationUtils.getLatitude(), pageNumber + ""));
		LogUtils.d("url=" + url);
		sendRequest(Request.Method.GET, url, null, isFirst);
	}

	private Handler gpsHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			showGspDialog();
		}
	};

	@Override protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		if (isRefresh) {
			// Ends the pull or load-more spinner before parsing, so it stops even if parsing
			// throws.
			listView.onRefreshFinish();
		}
		try {
			// If the "result" key is missing, getString throws JSONException, and that is routed
			// to dataFailOperation just like a network failure.
			if (jsonObject.getString("result") != null) {
				MarketInfo marketInfo = GsonTools.getObject(jsonObject.getString("result"), MarketInfo.class);
				if (marketInfo != null) {
					List<Summary> list = marketInfo.getVillages();
					updateTaskNum(marketInfo.getTaskNum(), marketInfo.getVillageNum());
					// When refreshStatu is 1 (pull to refresh, or a location update after a
					// load-more), the old rows are cleared before the page is added. When it is 2
					// or the initial -1, the page is added to what is already shown.
					if (refreshStatu == 1) {
						listData.clear();
						adapter.updateList(list);
					} else {
						adapter.updateList(list);
					}
					// Only a page of exactly 10 rows means more may exist. With 10 rows load-more
					// stays on; with 7 rows or no list it is turned off.
					if (list != null && list.size() == 10) {
						listView.setLoadingMoreEnable(true);
					} else {
						listView.setLoadingMoreEnable(false);
					}
				}
				// The header and pull-to-refresh are enabled only once, on the first response that
				// leaves the list non-empty. Later responses show the list again.
				if (isFirst) {
					if (listData != null && listData.size() > 0) {
						isFirst = false;
						listView.addCustomHeaderView(headerView);
						listView.setPullToRefreshEnable(true);
						showNetworkResume();
					}
				} else {
					showNetworkResume();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dataFailOperation();
		}
	}

	/**
	 * Both formatted strings go to TextViewStyleUtils with the red color, 20 dp converted to
	 * pixels, and the range 0 to length - 3. For a 12-character text the range ends at 9, so the
	 * last three characters are outside it.
	 */
	private void updateTaskNum(int taksNum, int villageNum) {
		String text = getResources().getString(R.string.market_task_num, taksNum + "");
		taskNumberTextView.setText(TextViewStyleUtils.updateTextStyle(text,
			ContextCompat.getColor(this, R.color.textcolor_village_red), DisplayUtils.dip2px(mContext, 20), 0,
			text.length() - 3));
		text = getResources().getString(R.string.market_village_num, villageNum + "");
		villageNumberTextView.setText(TextViewStyleUtils.updateTextStyle(text,
			ContextCompat.getColor(this, R.color.textcolor_village_red), DisplayUtils.dip2px(mContext, 20), 0,
			text.length() - 3));
	}

	private void setupViews() {
		showNavigationBar(false);
		// The header is inflated without a parent. It is attached to the list only after the first
		// non-empty response.
		headerView = getLayoutInflater().inflate(R.layout.market_list_header_view, null);
		taskNumberTextView = (TextView) headerView.findViewById(R.id.taskNumberTextView);
		villageNumberTextView = (TextView) headerView.findViewById(R.id.villageNumberTextView);
		backButton = (ImageButton) findViewById(R.id.backButton);
		listView = (RefreshListView) findViewById(R.id.listView);

		// listData is handed to the adapter. The response handler clears it on refresh and checks
		// its size to end the first-load state.
		adapter = new VillageListAdapter(mContext, listData);
		listView.setAdapter(adapter);

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		moneyImageView = (ImageView) findViewById(R.id.moneyImageView);
		chooseAreaLayout = (RelativeLayout) findViewById(R.id.chooseAreaLayout);
		noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
		mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
		locationTextView = (TextView) findViewById(R.id.locationTextView);
		locationLayout = (LinearLayout) findViewById(R.id.locationLayout);

		// The money icon is shown only to logged-out users, and a successful login result hides
		// it.
		if (!AppUserManager.isLogin()) {
			moneyImageView.setVisibility(View.VISIBLE);
		} else {
			moneyImageView.setVisibility(View.GONE);
		}
		// The location line appears only when an address string is known.
		if (!StringUtils.isEmpty(LocationUtils.getAddrStr())) {
			locationLayout.setVisibility(View.VISIBLE);
			locationTextView.setText(getString(R.string.location, LocationUtils.getAddrStr()));
		} else {
			locationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Pull-to-refresh goes back to page 1 and asks the app for a new location before requesting.
	 * When the fix arrives, the location listener asks for the page again.
	 */
	private void refresh() {
		isRefresh = true;
		refreshStatu = 1;
		pageNumber = 1;
		app.updateLocation();
		requestVillageList(pageNumber);
	}

	private void setupListeners() {
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override public void onRefresh() {
				refresh();
			}

			// Load-more moves to the next page before requesting, and dataFailOperation moves it
			// back if the request fails.
			@Override public void onLoadMoreData() {
				isRefresh = true;
				refreshStatu = 2;
				pageNumber++;
				requestVillageList(pageNumber);
			}
		});
		searchLayout.setOnClickListener(this);
		moneyImageView.setOnClickListener(this);
		chooseAreaLayout.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Each valid fix cancels the pending timeout, refreshes the address line and re-requests
		// the current page (restarting at page 1 after a load-more) with the new coordinates.
		app.setLocationListener(new App.LocationListener() {
			@Override public void getLocationInfo() {
				if (!LocationUtils.isNullLocation()) {
					gpsHandler.removeCallbacksAndMessages(null);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					if (StringUtils.isEmpty(LocationUtils.getAddrStr())) {
						locationLayout.setVisibility(View.GONE);
					} else {
						locationLayout.setVisibility(View.VISIBLE);
						locationTextView.setText(getString(R.string.location, LocationUtils.getAddrStr()));
					}
					LogUtils.d("longitude=" + LocationUtils.getLongitude() + " latitude=" + LocationUtils.getLatitude());
					if (refreshStatu == 2) {
						refreshStatu = 1;
						pageNumber = 1;
					}
					requestVillageList(pageNumber);
				}
			}
		});
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.backButton) {
			finish();
		} else if (id == R.id.searchLayout) {
			mIntent = new Intent(mContext, SearchActivity.class);
			startActivity(mIntent);
		} else if (id == R.id.moneyImageView) {
			// Logged-in users get no action here. Request code 1 is matched again in
			// onActivityResult.
			if (!AppUserManager.isLogin()) {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		} else if (id == R.id.chooseAreaLayout) {
			mIntent = new Intent(mContext, ChooseAreaActivity.class);
			startActivity(mIntent);
		} else if (id == R.id.noNetworkLayout) {
			// Retrying from the no-network view asks for the current page again.
			requestVillageList(pageNumber);
		} else if (id == R.id.mapLayout) {
			// 地图入口暂无操作
		}
	}

	private void showNetworkFailView() {
		listView.setVisibility(View.GONE);
		locationLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
	}

	private void showNetworkResume() {
		listView.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	@Override protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		dataFailOperation();
	}

	@Override protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		dataFailOperation();
	}

	/**
	 * First rolls back a failed load-more page. Then, if a pull action was in progress, it only
	 * stops the spinner; otherwise it replaces the list with the no-network view.
	 */
	private void dataFailOperation() {
		if (refreshStatu == 2) {
			pageNumber--;
		}
		if (isRefresh) {
			listView.onRefreshFinish();
		} else {
			showNetworkFailView();
		}
	}

	/**
	 * The dialog is built once and reused. It cannot be cancelled, so one of its two buttons must
	 * close it.
	 */
	private void showGspDialog() {
		if (gpsDialog == null) {
			gpsDialog = new BaseDialog(mContext, R.style.baseDialog);
			gpsDialog.setCancelable(false);
			gpsDialog.setTitleText(R.string.location_fail_title);
			gpsDialog.setContentText(R.string.location_fail_hint);
			gpsDialog.setLeftButton(getString(R.string.re_locate), new BaseDialog.ButtonListener() {
				@Override public void onClick() {
					gpsDialog.dismiss();
					startLocation();
				}
			});
			gpsDialog.setRightButton(getString(R.string.location_fail_lookat), new BaseDialog.ButtonListener() {
				@Override public void onClick() {
					gpsDialog.dismiss();
					// The right button zeroes the stored coordinates, when a location object
					// exists, and then requests the current page.
					if (AppContant.bdLocation != null) {
						AppContant.bdLocation.setLongitude(0.0);
						AppContant.bdLocation.setLatitude(0.0);
					}
					requestVillageList(pageNumber);
				}
			});
		}
		gpsDialog.show();
	}

	/**
	 * Request code 1 with RESULT_OK is the login started from the money icon, so the icon is
	 * hidden.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				moneyImageView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
}

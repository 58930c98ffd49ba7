/*
 * Lists nearby villages page by page from the current coordinates, with a header showing task and
 * village counts. onCreate requests page 1. Each reply reaches onResponse, which parses it into
 * MarketInfo, updates the counts, replaces or appends rows according to listMode, and enables
 * load-more only when a full page of 10 arrives. refreshList resets to page 1 in replace mode.
 * Error callbacks either end the pull-refresh or swap the list for a no-network panel, depending
 * on refreshing.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.DensityUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.home.activity.SearchActivity;
import com.welvevio.suishouzhuan.market.adapter.SummaryAdapter;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.MarketInfo;
import com.welvevio.vega.model.village.Summary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketActivity extends BaseRequestActivity {

	private Context context;

	private ImageButton backButton;

	private RefreshListView listView;

	private List<Summary> villages = new ArrayList<Summary>();

	private SummaryAdapter summaryAdapter;

	private LinearLayout searchLayout;

	LinearLayout locationLayout;

	private ImageView moneyImageView;

	private TextView villageNumberTextView, taskNumberTextView;

	TextView locationTextView;

	private RelativeLayout chooseAreaLayout, mapLayout;

	private View headerView;

	private LinearLayout noNetworkLayout;

	private Intent intent;

	private App app;

	/**
	 * page is the page number placed in the request path; a listMode of 1 replaces the rows and
	 * any other value appends them, so the initial -1 appends to the empty list.
	 */
	int page = 1, listMode = -1;

	/**
	 * True while a pull-refresh is running; it decides whether an error only ends the refresh or
	 * shows the no-network panel.
	 */
	boolean refreshing = false;

	/**
	 * Stays true until the first reply that leaves villages non-empty, and is passed as the last
	 * argument of every sendRequest call.
	 */
	private boolean firstLoad = true;

	ImageLoaderHelper locator;

	BaseDialog locationFailDialog;

	/**
	 * Receives the empty message that startLocating posts with a 3000 ms delay.
	 */
	Handler handler = new LocateHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_fragment);
		context = this;
		app = (App) getApplication();
		initViews();
		bindListeners();
		loadNearbyPage(page);
	}

	/**
	 * Fetches the ImageLoaderHelper instance once and reuses it, starts it and the App location,
	 * then queues the delayed handler message.
	 */
	final void startLocating() {
		if (locator == null) {
			locator = ImageLoaderHelper.getInstance(context);
		}
		locator.start();
		app.startLocation();
		handler.sendMessageDelayed(handler.obtainMessage(), 3000);
	}

	final void loadNearbyPage(int page) {
		// The path carries longitude, latitude and page in that order: longitude 116.4, latitude
		// 39.9 and page 2 give "/village/nearby/1/116.4/39.9/2".
		String url = UrlUtils.buildUrl(String.format(
				"/village/nearby/1/%1$s/%2$s/%3$s",
				LocationUtils.getCurrentLongitude(),
				LocationUtils.getCurrentLatitude(), page + ""));
		LogUtils.d("url=" + url);
		// Request code 0 is sent, and onResponse does not check the code.
		sendRequest(0, url, null, firstLoad);
	}

	private void showCounts(int taskNumber, int villageNumber) {
		String text = getResources().getString(R.string.market_task_num,
				taskNumber + "");
		// Passes 0 and text.length() - 3 as the final two arguments, so a 12-character string
		// gives 0 and 9, with the colour and a 20dp size converted to pixels.
		taskNumberTextView.setText(SpanUtils.highlight(text, ContextCompat.getColor(this,
				R.color.textcolor_village_red), DensityUtils
				.dp2px(context, 20), 0, text.length() - 3));

		text = getResources().getString(R.string.market_village_num,
				villageNumber + "");
		villageNumberTextView.setText(SpanUtils.highlight(text, ContextCompat.getColor(this,
				R.color.textcolor_village_red), DensityUtils
				.dp2px(context, 20), 0, text.length() - 3));
	}

	private void initViews() {
		setTitleBarVisible(false);
		// Inflated with no parent and held until the first non-empty reply adds it to the list.
		headerView = getLayoutInflater().inflate(
				R.layout.market_list_header_view, null);
		taskNumberTextView = (TextView) headerView
				.findViewById(R.id.taskNumberTextView);
		villageNumberTextView = (TextView) headerView
				.findViewById(R.id.villageNumberTextView);
		backButton = (ImageButton) findViewById(R.id.backButton);

		listView = (RefreshListView) findViewById(R.id.listView);
		summaryAdapter = new SummaryAdapter(context, villages);
		listView.setAdapter(summaryAdapter);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		moneyImageView = (ImageView) findViewById(R.id.moneyImageView);
		chooseAreaLayout = (RelativeLayout) findViewById(R.id.chooseAreaLayout);
		noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
		mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
		locationTextView = (TextView) findViewById(R.id.locationTextView);
		locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
		// The money icon appears only to logged-out users; tapping it opens login.
		if (!UserSession.isLoggedIn()) {
			moneyImageView.setVisibility(View.VISIBLE);
		} else {
			moneyImageView.setVisibility(View.GONE);
		}
		// The location row is shown only when an address is known.
		if (!StringUtils.isEmpty((CharSequence) LocationUtils
				.getCurrentAddress())) {
			locationLayout.setVisibility(View.VISIBLE);
			locationTextView.setText(getString(R.string.location,
					LocationUtils.getCurrentAddress()));
		} else {
			locationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Entry point for pull-to-refresh: sets replace mode, restarts location in App and reloads
	 * page 1.
	 */
	final void refreshList() {
		refreshing = true;
		listMode = 1;
		page = 1;
		app.startLocation();
		loadNearbyPage(page);
	}

	private void bindListeners() {
		listView.setRefreshListener(new ListRefreshListener(this));
		searchLayout.setOnClickListener(this);
		moneyImageView.setOnClickListener(this);
		chooseAreaLayout.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		app.setLocationListener(new LocationCallback(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.searchLayout:
			intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.moneyImageView:
			if (!UserSession.isLoggedIn()) {
				intent = new Intent(context, LoginActivity.class);
				// Request code 1 matches onActivityResult, which hides the icon when login returns
				// RESULT_OK.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.chooseAreaLayout:
			intent = new Intent(context, ChooseAreaActivity.class);
			startActivity(intent);
			break;
		case R.id.noNetworkLayout:
			// Retry reloads whatever page value is current.
			loadNearbyPage(page);
			break;
		default:
			break;
		}
	}

	private void showNoNetwork() {
		listView.setVisibility(View.GONE);
		locationLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onServerError(int requestCode) {
		super.onServerError(requestCode);
		finishLoading();
	}

	@Override
	protected void onNetworkError(int requestCode) {
		super.onNetworkError(requestCode);
		finishLoading();
	}

	/**
	 * During a refresh only the indicator stops and the current rows stay; otherwise the list and
	 * location row are hidden and the no-network panel is shown.
	 */
	private void finishLoading() {
		if (refreshing) {
			listView.finishRefreshing();
			refreshing = false;
		} else {
			showNoNetwork();
		}
	}

	/**
	 * Built once and not cancelable, so the user has to pick one of its two buttons.
	 */
	final void showLocationFailDialog() {
		if (locationFailDialog == null) {
			locationFailDialog = new BaseDialog(context, R.style.baseDialog);
			locationFailDialog.setCancelable(false);
			locationFailDialog.setTitleRes(R.string.location_fail_title);
			locationFailDialog.setMessageRes(R.string.location_fail_hint);
			locationFailDialog.setLeftButton(getString(R.string.re_locate),
					new RetryLocateClickListener(this));
			locationFailDialog.setRightButton(getString(R.string.location_fail_lookat),
					new LocationHintClickListener(this));
		}
		locationFailDialog.show();
	}

	@Override
	protected void onResponse(JSONObject response, int requestCode) {
		// The refresh indicator ends before parsing, so it stops even if parsing throws.
		if (refreshing) {
			listView.finishRefreshing();
			refreshing = false;
		}
		try {
			// getString throws JSONException when "result" is missing, which skips all updates
			// below.
			String resultJson = response.getString("result");
			if (resultJson != null) {
				MarketInfo marketInfo = JsonUtils.fromJson(
						response.getString("result"),
						MarketInfo.class);
				if (marketInfo != null) {
					List<Summary> summaries = marketInfo.getVillages();
					showCounts(marketInfo.getTaskNum(),
							marketInfo.getVillageNum());
					// In replace mode villages is cleared before the new rows are added; in any
					// other mode the rows are appended.
					if (listMode == 1) {
						villages.clear();
						summaryAdapter.addItems(summaries);
					} else {
						summaryAdapter.addItems(summaries);
					}
					// Exactly 10 rows counts as a full page and enables load-more; 7 rows or a
					// null list disables it.
					if (summaries != null && summaries.size() == 10) {
						listView.setLoadMoreEnabled(true);
					} else {
						listView.setLoadMoreEnabled(false);
					}
				}

				// The header is added only once, on the first response that leaves villages
				// non-empty. Later responses show the list again.
				if (firstLoad && villages != null && villages.size() > 0) {
					firstLoad = false;
					listView.addHeaderContent(headerView);
					listView.setPullEnabled(true);
					showList();
				} else if (!firstLoad) {
					showList();
				}
			}
		} catch (JSONException e) {
			// Parse failures are only logged; counts and rows keep their previous values.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the login screen (request code 1) hides the money icon.
		if (resultCode == RESULT_OK) {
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

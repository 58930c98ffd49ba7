/*
 * Lists the villages of one region, chosen from a list passed in the intent, in a paged
 * pull-to-refresh list. A popup under the title bar lets the user switch region. The coordinates
 * are captured once in setupDatas and used for every request, together with the current region id
 * and pageNumber. Responses replace or extend listData according to refreshStatu. Failures stop
 * the spinner, roll back a failed load-more page and show the no-content view with the no-network
 * text.
 */
package com.welvevio.sszlib.market.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.market.adapter.RegionInfoAdapter;
import com.welvevio.sszlib.market.adapter.VillageListAdapter;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.RegionInfo;
import com.welvevio.vega.model.village.Summary;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionVillageActvity extends BaseRequestActivity implements AdapterView.OnItemClickListener {
	private VillageListAdapter adapter;
	/**
	 * One-based page being requested. A failure never moves it below 1.
	 */
	private int pageNumber = 1;
	private int refreshStatu = 1;// 刷新状态类型，1为下拉刷新，2为上拉加载更多
	private RefreshListView mRefreshListView;
	private List<Summary> listData = new ArrayList<Summary>();

	private ImageButton backImageView;
	private TextView regionTextView;
	private RelativeLayout titleBarLayout;
	private PopupWindow popupWindow;

	private ArrayList<RegionInfo> regionInfos;
	private RegionInfo regionInfo;
	private View noContentLayout;
	private boolean isRefresh = false;// 是否是拉动刷新
	private BDLocation location;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_region_village_activity);
		setupDatas();
		setupViews();
		setupListeners();
		requestVillageList(true);
	}

	/**
	 * Asks the app for a location each time the activity starts. Requests here do not read that
	 * location, because they use the copy kept in the location field.
	 */
	@Override protected void onStart() {
		super.onStart();
		((App) getApplication()).updateLocation();
	}

	private void setupListeners() {
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override public void onRefresh() {
				// Refresh goes back to page 1 and replaces the rows, while load-more moves to the
				// next page and appends.
				refreshStatu = 1;
				isRefresh = true;
				pageNumber = 1;
				((App) getApplication()).updateLocation();
				requestVillageList(false);
			}

			@Override public void onLoadMoreData() {
				refreshStatu = 2;
				isRefresh = true;
				pageNumber++;
				requestVillageList(false);
			}
		});
		backImageView.setOnClickListener(this);
		regionTextView.setOnClickListener(this);
	}

	private void setupDatas() {
		// Takes a snapshot of the coordinates at creation. Only this method sets the location
		// field, so later location updates do not change the request URLs.
		location = new BDLocation();
		location.setLatitude(LocationUtils.getLatitude());
		location.setLongitude(LocationUtils.getLongitude());
		// Needs "regionInfos" as a serializable list and a "position" that is a valid index into
		// it; otherwise the cast or the get fails.
		regionInfos = (ArrayList<RegionInfo>) getIntent().getExtras().getSerializable("regionInfos");
		regionInfo = regionInfos.get(getIntent().getExtras().getInt("position"));
	}

	private void setupViews() {
		showNavigationBar(false);
		noContentLayout = findViewById(R.id.noContentLayout);
		((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.no_network));
		mRefreshListView = (RefreshListView) findViewById(R.id.mRefreshListView);
		backImageView = (ImageButton) findViewById(R.id.backImageView);
		regionTextView = (TextView) findViewById(R.id.regionTextView);
		titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarLayout);

		regionTextView.setText(regionInfo.getRegionName());
		regionTextView.setSelected(true);
		// Pull and load-more both start enabled, and the first short page turns load-more off.
		mRefreshListView.setPullToRefreshEnable(true);
		mRefreshListView.setLoadingMoreEnable(true);

		adapter = new VillageListAdapter(this, listData);
		mRefreshListView.setAdapter(adapter);
	}

	@Override protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		try {
			if (isRefresh) {
				mRefreshListView.onRefreshFinish();
			}
			// A missing "result" key throws, and the exception is only logged, so the spinner is
			// stopped but the view is left unchanged.
			String result = jsonObject.getString("result");
			if (result != null) {
				List<Summary> summarys = GsonTools.getObjects(result, Summary.class);
				if (summarys != null && summarys.size() > 0) {
					// A non-empty first page turns load-more back on, because a refresh or a
					// region change may follow a page that turned it off.
					if (pageNumber == 1) {
						mRefreshListView.setLoadingMoreEnable(true);
					}
					if (refreshStatu == 1) {
						listData.clear();
						adapter.updateList(summarys);
					} else if (refreshStatu == 2) {
						adapter.updateList(summarys);
					} else {
						// Only the values 1 and 2 are ever assigned in this class, so reaching
						// this toast means an unexpected state.
						ToastUtils.showToast(this, getString(R.string.current_status_error), Toast.LENGTH_SHORT);
					}
				}
				// Fewer than 10 rows, or no list at all, marks the last page. With 10 rows
				// load-more stays on; with 6 rows it is turned off.
				if (summarys == null || summarys.size() < 10) {
					mRefreshListView.setLoadingMoreEnable(false);
				}
				// The no-content text is replaced here, which is why both failure handlers set the
				// no-network text again before showing the view.
				if ((summarys == null || summarys.size() <= 0) && listData.size() <= 0) {
					((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.no_relative_history));
					noContentLayout.setVisibility(View.VISIBLE);
				} else {
					noContentLayout.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求网络村落列表数据
	 * json格式字符串
	 * */
	private void requestVillageList(boolean isShowDialog) {
		// The path segments are longitude, latitude, region id and page, so page 3 of a region
		// ends with its id followed by "3".
		String str = "/village/list-region/%1$s/%2$s/%3$s/%4$s";
		String url = CommonUtils.getRequestAddressUrl(String.format(str, location.getLongitude(),
			location.getLatitude(), regionInfo.getRegionId(), pageNumber));
		sendRequest(Request.Method.GET, url, null, isShowDialog);
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.backImageView) {
			finish();
		} else if (id == R.id.regionTextView) {
			// The region label is deselected while the popup is open. Dismissing the popup or
			// picking an item selects it again.
			regionTextView.setSelected(false);
			showRegionPopWindow();
		}
	}

	private void showRegionPopWindow() {
		if (popupWindow == null) {
			View view = View.inflate(this, R.layout.home_region_listview, null);
			ListView mListView = (ListView) view.findViewById(R.id.popListView);
			mListView.setAdapter(new RegionInfoAdapter(this, regionInfos));
			mListView.setOnItemClickListener(this);

			// -1 is MATCH_PARENT for both width and height. With a background set and focus
			// enabled, a touch outside the popup or the back key can dismiss it.
			popupWindow = new PopupWindow(view, -1, -1);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override public void onDismiss() {
					regionTextView.setSelected(true);
				}
			});
		}
		popupWindow.showAsDropDown(titleBarLayout, 0, 0);
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popupWindow.dismiss();
		regionTextView.setSelected(true);
		// Switching region goes back to page 1 and empties the list that is shown.
		regionInfo = regionInfos.get(position);
		regionTextView.setText(regionInfo.getRegionName());
		pageNumber = 1;
		requestVillageList(true);
		listData.clear();
		adapter.notifyDataSetChanged();
	}

	@Override protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.no_network));
		noContentLayout.setVisibility(View.VISIBLE);
		dataFailOperation();
	}

	@Override protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		dataFailOperation();
		((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.no_network));
		noContentLayout.setVisibility(View.VISIBLE);
	}

	private void dataFailOperation() {
		// Always stops the spinner, even when the failed request was the initial one or a region
		// change.
		mRefreshListView.onRefreshFinish();
		// A failed load-more gives its page back so the next attempt asks for it again.
		if (refreshStatu == 2 && pageNumber > 1) {
			pageNumber--;
		}
	}
}

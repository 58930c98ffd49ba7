/*
 * Pages through the villages of one region picked from a list supplied by the caller, and lets the
 * user switch region from a drop-down. Coordinates are taken from LocationUtils once at creation,
 * and each request path carries longitude, latitude, region id and page. onResponse replaces or
 * appends rows according to loadMode, disables load-more when a page has fewer than 10 rows, and
 * shows an empty-state panel when there are no rows at all. Server and network errors reuse that
 * panel with the no-network text, and picking a region resets to page 1, reloads and clears the
 * current rows.
 */
package com.welvevio.suishouzhuan.market.activity;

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

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.adapter.RegionAdapter;
import com.welvevio.suishouzhuan.market.adapter.SummaryAdapter;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.RegionInfo;
import com.welvevio.vega.model.village.Summary;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionVillageActvity extends BaseRequestActivity implements
        AdapterView.OnItemClickListener {

    private RefreshListView listView;

    private RegionInfo currentRegion;

    /**
     * Built from LocationUtils only in loadIntentExtras, so every request keeps the coordinates
     * from creation even though onStart restarts location in App.
     */
    private BDLocation location;

    private SummaryAdapter villageAdapter;

    /**
     * The list passed by the caller; the "position" extra and popup positions index into it.
     */
    private ArrayList<RegionInfo> regions;

    private ImageButton backImageView;

    TextView regionTextView;

    private PopupWindow regionPopup;

    private RelativeLayout titleBarLayout;

    private View noContentLayout;

    /**
     * A loadMode of 1 replaces the rows, 2 appends them, and any other value shows an error toast
     * and drops the reply.
     */
    int page = 1, loadMode = 1;

    private List<Summary> villages = new ArrayList<Summary>();

    /**
     * When true, onResponse ends the pull-refresh indicator before parsing.
     */
    boolean refreshing = false;

    /**
     * Gives helper classes access to the private request method.
     */
    static void reloadVillages(RegionVillageActvity actvity, boolean cacheAllowed) {
        actvity.loadVillages(cacheAllowed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_region_village_activity);
        loadIntentExtras();
        initViews();
        bindListeners();
        // The first load passes true for cacheAllowed.
        loadVillages(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((App) getApplication()).startLocation();
    }

    private void bindListeners() {
        listView.setRefreshListener(new RegionListRefreshListener(this));
        backImageView.setOnClickListener(this);
        regionTextView.setOnClickListener(this);
    }

    /**
     * 接收存储的信息
     */
    private void loadIntentExtras() {
        location = new BDLocation();
        location.setLatitude(LocationUtils.getCurrentLatitude());
        location.setLongitude(LocationUtils.getCurrentLongitude());
        // Requires a serializable "regionInfos" list and an in-range "position" extra; an index
        // outside the list makes get throw.
        regions = (ArrayList<RegionInfo>) getIntent().getExtras().getSerializable("regionInfos");
        currentRegion = regions.get(getIntent().getExtras().getInt("position"));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setTitleBarVisible(false);
        noContentLayout = findViewById(R.id.noContentLayout);
        ((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.no_network));
        listView = (RefreshListView) findViewById(R.id.mRefreshListView);
        backImageView = (ImageButton) findViewById(R.id.backImageView);
        regionTextView = (TextView) findViewById(R.id.regionTextView);
        titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarLayout);
        regionTextView.setText(currentRegion.getRegionName());
        regionTextView.setSelected(true);
        //设置可加载
        listView.setPullEnabled(true);
        listView.setLoadMoreEnabled(true);
        villageAdapter = new SummaryAdapter(this, villages);
        listView.setAdapter(villageAdapter);
    }

    @Override
    protected void onResponse(JSONObject response, int requestCode) {
        try {
            // Stops the refresh indicator but leaves refreshing unchanged.
            if (refreshing) {
                listView.finishRefreshing();
            }
            String resultJson = response.getString("result");
            if (resultJson != null) {
                List<Summary> summaries = JsonUtils.fromJsonList(
                        resultJson, Summary.class);
                if (summaries != null && summaries.size() > 0) {
                    // Page 1 re-enables load-more, so a region switch restores it after a short
                    // page turned it off.
                    if (page == 1) {
                        listView.setLoadMoreEnabled(true);
                    }
                    if (loadMode == 1) {
                        villages.clear();
                        villageAdapter.addItems(summaries);
                    } else if (loadMode == 2) {
                        villageAdapter.addItems(summaries);
                    } else {
                        ToastUtils.show(this, getString(R.string.current_status_error), Toast.LENGTH_SHORT);
                    }
                }
                // Fewer than 10 rows marks the last page: 10 rows keep load-more on, while 4 rows
                // or a null list turn it off.
                if (summaries == null || summaries.size() < 10) {
                    listView.setLoadMoreEnabled(false);
                }
                // The empty panel appears only when both the reply and the existing rows are
                // empty, so an empty later page keeps earlier rows visible.
                if ((summaries == null || summaries.size() <= 0) && villages.size() <= 0) {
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

    private void loadVillages(boolean cacheAllowed) {
        // For region id 5 on page 1 the path ends in "/5/1", after the longitude and latitude.
        String url = UrlUtils.buildUrl(String.format("/village/list-region/%1$s/%2$s/%3$s/%4$s", location.getLongitude(), location.getLatitude(), currentRegion.getRegionId(), page));
        sendRequest(0, url, null, cacheAllowed);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.regionTextView:
                // The label is deselected while the popup is open, and onItemClick selects it
                // again.
                regionTextView.setSelected(false);
                showRegionPopup();
                break;
        }
    }

    private void showRegionPopup() {
        // Built once with the region list and reused; -1 for both sizes is MATCH_PARENT, and the
        // background is transparent.
        if (regionPopup == null) {
            // 初始化popupwindow
            View contentView = View.inflate(RegionVillageActvity.this, R.layout.home_region_listview, null);
            ListView listView = (ListView) contentView.findViewById(R.id.popListView);
            RegionAdapter adapter = new RegionAdapter(this, regions);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            regionPopup = new PopupWindow(contentView, -1, -1);
            regionPopup.setBackgroundDrawable(new ColorDrawable(0));
            regionPopup.setFocusable(true);
            PopupWindow.OnDismissListener onDismissListener = new PopupDismissListener(this);
            regionPopup.setOnDismissListener(onDismissListener);
        }
        // Drops down directly below the title bar with no offset.
        regionPopup.showAsDropDown(titleBarLayout, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        regionPopup.dismiss();
        regionTextView.setSelected(true);
        currentRegion = regions.get(position);
        regionTextView.setText(currentRegion.getRegionName());
        page = 1;
        // Rows are cleared and the adapter notified right after the request is issued, so the old
        // region's rows vanish at once; loadMode is not changed here.
        loadVillages(true);
        villages.clear();
        villageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onServerError(int requestCode) {
        // Server and network errors end the same way: the no-network text on the empty panel and
        // the refresh indicator stopped.
        super.onServerError(requestCode);
        ((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.no_network));
        noContentLayout.setVisibility(View.VISIBLE);
        stopRefresh();
    }


    @Override
    protected void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        stopRefresh();
        ((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.no_network));
        noContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the pull indicator without touching the refreshing flag.
     */
    private void stopRefresh() {
        listView.finishRefreshing();
    }

}

/*
 * Loads a list of regions from the server and shows them in a list. Tapping a region opens
 * RegionVillageActvity with the tapped position and the region list. A failed or errored request
 * shows the no-content layout with the no-network text.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.adapter.RegionAdapter;
import com.welvevio.vega.model.village.RegionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaActivity extends BaseRequestActivity implements AdapterView.OnItemClickListener {
    private ListView regionListView;
    private ArrayList<RegionInfo> regions;
    private RegionAdapter regionAdapter;
    private View noContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_choosearea_activity);

        initViews();
        bindListeners();
        loadRegions();

    }


    /**
     * 请求区域数据
     */
    private void loadRegions() {
        // The format fills in 1, giving "/village/region-info/1". The response comes back to
        // onRequestSuccess with tag 0.
        String url = UrlUtils.getUrl(String.format("/village/region-info/%1$s", 1));
        this.sendRequest(0, url, null, true);
    }

    /**
     * 初始化VIEWS控件
     */
    private void initViews() {
        // 出错时显示的提示布局
        noContentLayout = findViewById(R.id.noContentLayout);
        TextView noContentTextView = (TextView) findViewById(R.id.noContentTextView);
        noContentTextView.setText(R.string.no_network);
        // 设置TITLE中的按钮样式
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        setTitleTextRes(R.string.market_village_choice); //選擇區域

        regionListView = (ListView) findViewById(R.id.regionListView);
        regions = new ArrayList<RegionInfo>();

        regionAdapter = new RegionAdapter(this, regions);
        regionListView.setAdapter(regionAdapter);
    }

    private void bindListeners() {
        regionListView.setOnItemClickListener(this);
    }

    @Override
    protected void onRequestSuccess(JSONObject json, int tag) {
        try {
            String result = json.getString("result");
            if (result != null) {
                // The "result" string is parsed as a JSON array of RegionInfo. If the key is
                // missing, getString throws; that exception is only logged, so the list stays
                // empty and the no-content layout stays hidden.
                List<RegionInfo> data = JsonUtils.parseArray(result, RegionInfo.class);
                regionAdapter.setData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RegionVillageActvity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // Passes the list the adapter was built with, together with the tapped index.
        bundle.putSerializable("regionInfos", regions);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onRequestFailure(int tag) {
        super.onRequestFailure(tag);
        // Failure and error both reveal the no-content layout, and no shown code hides it again.
        showNoContent();
    }

    @Override
    protected void onRequestError(int tag) {
        super.onRequestError(tag);
        showNoContent();
    }

    private void showNoContent() {
        noContentLayout.setVisibility(View.VISIBLE);
    }
}

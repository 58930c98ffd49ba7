/*
 * Loads the region list from the server when opened and shows it in a list. Tapping a row opens
 * RegionVillageActvity with the row's position and the region list. A timeout or network failure
 * shows the no-content layout, whose text initView sets to the no-network message.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.market.adapter.RegionInfoAdapter;
import com.welvevio.vega.model.village.RegionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择区域Activity
 *
 */
public class ChooseAreaActivity extends BaseRequestActivity implements AdapterView.OnItemClickListener{

	private ListView regionListView;
	private ArrayList<RegionInfo> regionInfos;
	private RegionInfoAdapter adapter;
	private View noContentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_choosearea_activity);
		
		initView();
		addListener();
		// The request is sent after initView, so the adapter already exists when onResponseResult
		// updates it.
		requestRegionInfo();
	}
	
	/**
	 * 请求所属辖区列表数据
	 */
	private void requestRegionInfo(){
		// Sends a GET for the path /village/region-info/1, joined to the request address that
		// CommonUtils builds.
		String url = CommonUtils.getRequestAddressUrl(String.format("/village/region-info/%1$s", 1));
		sendRequest(Request.Method.GET, url, null, true);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		noContentLayout = findViewById(R.id.noContentLayout);
		((TextView)findViewById(R.id.noContentTextView)).setText(R.string.no_network);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		setTitleText(R.string.market_village_choice);
		regionListView = (ListView) findViewById(R.id.regionListView);
		
		regionInfos = new ArrayList<>();
		adapter = new RegionInfoAdapter(this, regionInfos);
		regionListView.setAdapter(adapter);
	}
	
	/**
	 * 添加监听
	 */
	private void addListener(){
		regionListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		try {
			// A response with no result field throws JSONException, which is only printed, so the
			// list keeps its current rows.
			String result = jsonObject.getString("result");
			if(result != null){
				List<RegionInfo> listData = GsonTools.getObjects(result, RegionInfo.class);
				adapter.updateList(listData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(this, RegionVillageActvity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// The whole regionInfos list goes along with the tapped index, so the next screen can find
		// the chosen region by its position.
		bundle.putSerializable("regionInfos", regionInfos);
		mIntent.putExtras(bundle);
		startActivity(mIntent);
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
		noContentLayout.setVisibility(View.VISIBLE);
	}
}

/*
 * Shows one location on a Baidu map. onCreate first reads latitude, longitude and address from the
 * launching Intent, then binds the map view, then adds a marker, zooms to it and opens an info
 * window with the address text. The order matters: showLocationMarker needs both the fields filled
 * by readIntentExtras and the baiduMap set by initMap. The MapView is forwarded the pause, resume
 * and destroy lifecycle calls so the map follows the activity.
 */
package com.welvevio.suishouzhuan.multitask.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.utils.map.Coordinate;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

/**
 * <p>
 * 类描述：查看位置
 * </p>
 */
public class AddressActivity extends BaseRequestActivity {

	/**
	 * Both coordinates default to 0 and are also passed as the getDoubleExtra fallback, so a
	 * missing extra puts the marker at (0, 0).
	 */
	double latitude = 0;
	double longitude = 0;
	String address = null;

	/* 声明地图 */
	private BaiduMap baiduMap;

	private MapView mapView;
	String geoUriFormat = "geo:%1$s,%2$s?q=%3$s";
	Context context18 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_task_address_activity);
		context18 = this;
		readIntentExtras();
		initMap();
		showLocationMarker();
	}

	private void initMap() {
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		setTopTitle(getResources().getString(R.string.address_message));

		mapView = (MapView) findViewById(R.id.mapView);
		// 地图初始化
		baiduMap = mapView.getMap();
		// 普通地图
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// The current field value is the fallback, so an absent extra leaves the 0 default
		// untouched.
		latitude = intent.getDoubleExtra("latitude", latitude);
		longitude = intent.getDoubleExtra("longitude", longitude);
		// May be null; string concatenation then renders the info window text as the label
		// followed by "null".
		address = intent.getStringExtra("address");
	}

	// 地图上显示位置标记
	private void showLocationMarker() {
		// Marker, camera target and info window all derive from this one point, so they stay
		// consistent.
		LatLng point = new LatLng(latitude, longitude);
		// 图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.position);
		// 标记
		MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加标记
		baiduMap.addOverlay(option);
		// 设置地图缩放等级
		MapStatusUpdate msUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(15)
				.build());
		// Centers the camera on the marker at zoom 15 in a single status update.
		baiduMap.setMapStatus(msUpdate);
		// 创建InfoWindow展示的view
		View view = getLayoutInflater().inflate(R.layout.dynamic_task_address_map_view, null);
		TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
		// Fixed at two lines, so long addresses are cut rather than growing the window.
		addressTextView.setLines(2);
		addressTextView.setText("[" + getResources().getString(R.string.address) + "]" + address);
		// The info window is anchored a small fixed offset from the marker point (0.00022 degrees
		// of latitude, 0.00002 of longitude) instead of on the point itself.
		LatLng ll = new LatLng(latitude + 0.00022, longitude + 0.00002);

		// 覆盖物监听器
		View.OnClickListener listener = null;
		listener = new AddressClickListener(this);
		view.setOnClickListener(listener);
		InfoWindow mInfoWindow = new InfoWindow(view, ll, 0);
		baiduMap.showInfoWindow(mInfoWindow);
	}

	/** 按偏移公式换算坐标, 返回(纬度, 经度) */
	public Coordinate transformCoordinate(double lat, double lng) {
		// Shifts the point by 0.0065 in longitude and 0.006 in latitude, turns it into polar form
		// with small sine and cosine corrections on radius and angle, then converts back; e.g. lat
		// 0.006, lng 0.0065 gives x = y = 0, z = 0, theta = -0.000003, so the result is (0, 0),
		// returned latitude first.
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);

		double bdLng = z * Math.cos(theta);
		double bdLat = z * Math.sin(theta);
		return new Coordinate(bdLat, bdLng);
	}

	@Override
	protected void onPause() {
		// The map is paused before the superclass, and in onResume and onDestroy below it is
		// likewise handled before super.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onRequestSuccess(JSONObject result, int requestCode) {
	}
}

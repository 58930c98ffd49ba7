package com.welvevio.suishouzhuan.utils;

import android.content.Context;

import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.suishouzhuan.AppState;
import com.welvevio.suishouzhuan.utils.callback.LocationCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位工具类
 * 
 */
public class LocationUtils {

	private LocationClient locationClient = null;

	/**
	 * Returned by getCurrentCity when there is no location or no city.
	 */
	public static final String NO_LOCATION = "-----";

	private LocationReceiver locationListener = null;

	private LocationCallback callback;

	// 是否等待新的定位结果
	private boolean awaitingResult = true;

	/**
	 * 百度定位监听器
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (awaitingResult) {
				// The callback also receives a null location, before the null check below.
				if (callback != null)
					callback.onLocationReceived(location);
				// Cleared even for a null result, so the next result needs requestFreshLocation.
				awaitingResult = false;
				if (location == null) {
					return;
				}
				StringBuffer sb = new StringBuffer();
				sb.append("city:");
				sb.append(location.getCity());
				sb.append("\ntime : ");
				sb.append(location.getTime());
				sb.append("\nreturn code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				sb.append("\nlongitude : ");
				sb.append(location.getLongitude());
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
				}
				sb.append("\nsdk version : ");
				sb.append(locationClient.getVersion());
				sb.append("\nisCellChangeFlag : ");
				sb.append(location.isCellChangeFlag());
				LogUtils.d(sb.toString());
			}
		}

		public void onLocationCallback(BDLocation location) {
		}
	}

	public LocationUtils(Context context) {
		// 获取地图定位客户端
		locationClient = new LocationClient(context);
		// 定位监听器
		locationListener = new LocationReceiver();
		setup();
	}

	public void setup() {
		// 设置定位监听器
		locationClient.registerLocationListener(locationListener);
		// 设置LocationClient的定位选项
		applyClientOption();
	}

	/**
	 * 请求定位信息,异步请求
	 */
	public void start() {
		if (locationClient != null) {
			locationClient.start();
		}
	}

	public void stop() {
		if (locationClient != null) {
			locationClient.stop();
			// The listener is removed, so start() after stop() delivers nothing until setup()
			// registers it again.
			locationClient.unRegisterLocationListener(locationListener);
		}
	}

	public void requestFreshLocation() {
		// Re-arms the listener so the next result goes to the callback.
		awaitingResult = true;
		requestLocation();
	}

	public void requestLocation() {
		if (locationClient != null) {
			locationClient.requestLocation();
		}
	}

	/**
	 * @return 定位的坐标是否无效(经纬度为0均视为无效)
	 */
	public static boolean isCoordinateInvalid() {
		// Either coordinate at 0, or at Double.MIN_VALUE (the smallest positive double, not the
		// most negative), counts as invalid.
		return AppState.currentLocation == null || getCurrentLongitude() == 0 || getCurrentLatitude() == 0
				|| getCurrentLongitude() == Double.MIN_VALUE
				|| getCurrentLatitude() == Double.MIN_VALUE;
	}

	/**
	 * @return 是否未知位置(1.经纬度为0;2.地址为空)
	 */
	public static boolean isLocationUnknown() {
		// Unlike isCoordinateInvalid, both coordinates must be 0 here; an empty address alone also
		// makes the location unknown.
		return AppState.currentLocation == null
				|| (AppState.currentLocation != null && getCurrentLongitude() == 0 && getCurrentLatitude() == 0)
				|| StringUtils.isEmpty((CharSequence) getCurrentAddress());
	}

	/**
	 * 设置定位参数
	 */
	private void applyClientOption() {
		if (locationClient != null) {
			LocationClientOption option = new LocationClientOption();
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			// Results keep arriving at this interval after start(); awaitingResult filters them.
			option.setScanSpan(1000);
			option.disableCache(true); // 禁止启用缓存定位
			locationClient.setLocOption(option);
		}
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}

	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	/**
	 * @return 是否未知城市
	 */
	public static boolean isCityUnknown() {
		// getCurrentCity never returns null, so equals here cannot throw.
		return isCoordinateInvalid() || getCurrentCity().equals(NO_LOCATION);
	}

	public static double getCurrentLatitude() {
		return AppState.currentLocation != null ? AppState.currentLocation.getLatitude() : 0;
	}

	public static double getCurrentLongitude() {
		return AppState.currentLocation != null ? AppState.currentLocation.getLongitude() : 0;
	}

	public static String getCurrentAddress() {
		return AppState.currentLocation != null ? AppState.currentLocation.getAddrStr() != null
				? AppState.currentLocation.getAddrStr() : ""
				: ""; // 详细地址
	}

	public static String getCurrentCity() {
		// Returns NO_LOCATION when there is no location or no city, never null.
		return AppState.currentLocation != null ? AppState.currentLocation.getCity() != null
				? "" + AppState.currentLocation.getCity()
				: NO_LOCATION : NO_LOCATION;
	}
}

/*
 * Wraps a Baidu LocationClient and reads the last known location from the shared static
 * AppContant.bdLocation. Callers construct it, call init to register the listener and apply
 * options, and then call start. Results arrive asynchronously on LocationReceiver, which passes
 * one result to the optional MapListener and logs it, then ignores later results until
 * updateLocation re-arms it. The static getters never return null: coordinates fall back to 0,
 * address and province to an empty string, and city to NO_LOCATION.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;

import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.utils.map.MapListener;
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
	 * Returned by getCity when there is no location or no city.
	 */
	public static final String NO_LOCATION = "-----";

	private LocationReceiver locationListener = null;

	/**
	 * Optional; set through setMapListener and called only while awaitingResult is true, which
	 * holds from construction until the first result arrives.
	 */
	private MapListener mapListener;

	// 是否等待新的定位结果
	private boolean awaitingResult = true;

	/**
	 * 百度定位监听器
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Results that arrive while nothing is awaited, such as the repeated ones from the
			// 1000 ms scan span, are dropped without logging.
			if (awaitingResult) {
				// The map listener also receives a null location, before the null check below.
				if (mapListener != null)
					mapListener.onReceiveLocation(location);
				// Cleared even for a null result, so the next result needs updateLocation.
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
				// GPS fixes add speed and satellite count, network fixes add the address, and
				// other location types log only the common fields.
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
	}

	public LocationUtils(Context context) {
		// 获取地图定位客户端
		locationClient = new LocationClient(context);
		// 定位监听器
		locationListener = new LocationReceiver();
	}

	/**
	 * Call before start; this is the only place the listener is registered, so without it no
	 * result reaches LocationReceiver.
	 */
	public void init() {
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

	public void updateLocation() {
		// Re-arms the listener so the next result goes to the map listener.
		awaitingResult = true;
		if (locationClient != null) {
			locationClient.requestLocation();
		}
	}

	/**
	 * @return 定位的坐标是否无效(经纬度为0均视为无效)
	 */
	public static boolean isNullLocation() {
		// A single zero coordinate is enough to make the location invalid, for example latitude
		// 30.5 with longitude 0. Double.MIN_VALUE is the smallest positive double, not the most
		// negative one, so only that exact value matches.
		return AppContant.bdLocation == null || getLongitude() == 0 || getLatitude() == 0
				|| getLongitude() == Double.MIN_VALUE
				|| getLatitude() == Double.MIN_VALUE;
	}

	/**
	 * @return 是否未知位置(1.经纬度为0;2.地址为空)
	 */
	public static boolean isNullLocationAddress() {
		// Unlike isNullLocation, both coordinates must be 0 here; an empty address alone also
		// makes the location unknown.
		return AppContant.bdLocation == null
				|| (AppContant.bdLocation != null && getLongitude() == 0 && getLatitude() == 0)
				|| StringUtils.isEmpty((CharSequence) getAddrStr());
	}

	/**
	 * 设置定位参数
	 */
	private void applyClientOption() {
		if (locationClient != null) {
			LocationClientOption option = new LocationClientOption();
			// Asks for full address data in bd09ll coordinates with a 1000 ms scan span and cached
			// positions disabled.
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			option.disableCache(true); // 禁止启用缓存定位
			locationClient.setLocOption(option);
		}
	}

	public void setMapListener(MapListener mapListener) {
		this.mapListener = mapListener;
	}

	public static double getLatitude() {
		return AppContant.bdLocation != null ? AppContant.bdLocation.getLatitude() : 0;
	}

	public static double getLongitude() {
		return AppContant.bdLocation != null ? AppContant.bdLocation.getLongitude() : 0;
	}

	public static String getAddrStr() {
		return AppContant.bdLocation != null ? AppContant.bdLocation.getAddrStr() != null
				? AppContant.bdLocation.getAddrStr() : ""
				: ""; // 详细地址
	}

	public static String getCity() {
		// The city is turned into a string with "" +, and a null city or a missing location both
		// give NO_LOCATION rather than the empty string that getProvince and getAddrStr return.
		return AppContant.bdLocation != null ? AppContant.bdLocation.getCity() != null
				? "" + AppContant.bdLocation.getCity()
				: NO_LOCATION : NO_LOCATION;
	}

	public static String getProvince() {
		return AppContant.bdLocation != null ? AppContant.bdLocation.getProvince() != null
				? AppContant.bdLocation.getProvince() : ""
				: ""; // 省
	}
}

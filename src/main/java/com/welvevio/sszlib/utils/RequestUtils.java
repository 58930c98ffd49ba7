/*
 * Builds the cookie header string sent with requests.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.SharedPreferencesData;

public class RequestUtils {

	public static String getCookies(Context mContext) {
		String cookies = SharedPreferencesData.getInstance().getString("Cookie", "");
		// The parts are joined with ";". For example, Cookie "a=1" and code "x" give
		// "a=1;x;LAT=30.5;LNG=120.1;VERSIONCODE=1.2.0_0". Empty preferences still leave the
		// separators in place.
		cookies = cookies + ";" + SharedPreferencesData.getInstance().getString("USER_AUTH_CODE", "");

		double lat = com.welvevio.sszlib.utils.LocationUtils.getLatitude() ;
		double lng = com.welvevio.sszlib.utils.LocationUtils.getLongitude();
		String currentVersion = AppInfoUtils.getAppVersionName(mContext) ;
		cookies+= ";LAT=" +lat ;
		cookies+= ";LNG=" +lng ;
		cookies+= ";VERSIONCODE=" +currentVersion +"_"+"0";
		return cookies;
	}

}

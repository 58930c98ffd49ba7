/*
 * Collects device and app details into a UserClientInfo: device id, brand, product, OS release,
 * app version name and the UMENG_CHANNEL meta-data value.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;
import android.os.Build;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UUIDUtils;
import com.welvevio.vega.model.user.UserClientInfo;

public class PhoneInfoUtils {
	public static UserClientInfo getPhoneInfo(Context context) {
		// With a null context no object is built, and null is returned.
		UserClientInfo user = null;
		if (context != null) {
			user = new UserClientInfo();
			user.setMobileIdentification(UUIDUtils.getDeviceId(context));
			user.setMobileBrand(android.os.Build.BRAND);// 手机品牌
			// Build.PRODUCT is what gets stored as the mobile type.
			user.setMobileType(android.os.Build.PRODUCT);// 手机型号
			user.setSystemVersion(Build.VERSION.RELEASE);// Android 系统版本号
			user.setAppVersion(AppInfoUtils.getAppVersionName(context));
			String channel = AppInfoUtils.getMeteData(context, "UMENG_CHANNEL");
			user.setChannelName(channel);
			LogUtils.d("channel=======" + channel);
			
		}
		return user;
	}
	
}

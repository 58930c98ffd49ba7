// Stand-in for the Umeng Share SDK's DeviceConfig.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备信息
 */
public class DeviceConfig {

	/** Whether the package manager knows an app of this package name. */
	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

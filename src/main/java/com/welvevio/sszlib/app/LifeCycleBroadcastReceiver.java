/*
 * Handles incoming broadcasts; for the foreground action it only writes a debug log entry, and any
 * other action is ignored.
 */
package com.welvevio.sszlib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvevio.libs.utils.LogUtils;

public class LifeCycleBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.welvevio.app.foreground")) { // 在前台
			LogUtils.d("AppConstant.ACTION_FOREGROUND");
		}
	}
}

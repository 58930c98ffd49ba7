/*
 * Logs a debug line only for the foreground action string that BaseCollectVersionActivity
 * broadcasts, and ignores every other action.
 */
package com.welvevio.suishouzhuan.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvevio.libs.utils.LogUtils;

public class LifeCycleBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.welvevio.app.foreground")) {
			LogUtils.d("AppConstant.ACTION_FOREGROUND");
		}
	}
}

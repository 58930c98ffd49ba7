/*
 * Base activity that calls the overridable collectVersion hook on each start when LibConfig
 * enables it, and broadcasts app-wide foreground and background actions.
 */
package com.welvevio.libs.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.welvevio.libs.LibConfig;
import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.StringUtils;

public abstract class BaseCollectVersionActivity extends FragmentActivity {
	/**
	 * Static, so every subclass instance shares it; it limits the foreground broadcast to one per
	 * foreground period until onStop resets it.
	 */
	private static boolean sentForeground=false;

	@Override
	protected void onStart() {
		super.onStart();
		if (LibConfig.collectVersionEnabled) {
			collectVersion();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!AppPrefsUtils.isAppForeground(this)) {
			sentForeground=false;
			sendAppBroadcast("com.welvevio.app.background");
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!sentForeground) {
			sentForeground=true;
			sendAppBroadcast("com.welvevio.app.foreground");
		}

	}
	
	
	private void sendAppBroadcast(String action) {
		if (!StringUtils.isEmpty(action)) {
			Intent intent = new Intent();
	        intent.setAction(action);
	        sendBroadcast(intent);
		}
	}


	protected void collectVersion() {
	}
}

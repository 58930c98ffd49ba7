/*
 * React host activity that forwards pause, resume and back-press events to reactInstanceManager
 * when a subclass has set it, and otherwise behaves as BaseRequestActivity.
 */
package com.welvevio.suishouzhuan.common.activity;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class BaseReactActivity extends BaseRequestActivity implements
		DefaultHardwareBackBtnHandler {
	protected ReactInstanceManager reactInstanceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * React Native calls this when JavaScript does not handle a back press; it goes straight to
	 * the superclass, because this class's onBackPressed would hand the press back to the manager.
	 */
	@Override
	public void invokeDefaultOnBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (reactInstanceManager != null) {
			reactInstanceManager.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (reactInstanceManager != null) {
			reactInstanceManager.onResume(this, this);
		}
	}

	@Override
	public void onBackPressed() {
		if (reactInstanceManager != null) {
			reactInstanceManager.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

}

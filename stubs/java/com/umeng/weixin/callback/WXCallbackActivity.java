// Stand-in for the Umeng Share SDK's WeChat callback activity.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调界面. WeChat never calls back here, so it only closes.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

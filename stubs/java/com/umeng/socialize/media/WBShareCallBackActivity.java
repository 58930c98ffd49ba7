// Stand-in for the Umeng Share SDK's Sina Weibo callback activity.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微博回调界面. Weibo never calls back here, so it only closes.
 */
public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

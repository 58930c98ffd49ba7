/*
 * Base activity for screens that make network requests: it styles the title bar, acts on some
 * server result codes, routes clicks through ClickRouter, and ties shake-to-feedback and a
 * download receiver to the lifecycle. A shake lets ShakeDetector capture a screenshot, and
 * onScreenshotTaken opens FeedbackActivity with the file path. All instances share one download
 * receiver through a static count: each onCreate takes one share and each onDestroy releases it.
 * The receiver is removed from the application context when the count returns to zero.
 */
package com.welvevio.suishouzhuan.common.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvevio.libs.ui.activity.BaseNetworkActivity;
import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.shake.ScreenCapture;
import com.welvevio.libs.utils.shake.ShakeDetector;
import com.welvevio.suishouzhuan.ClickRouter;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.UpdateVersion;
import com.welvevio.suishouzhuan.multitask.common.NameUtils;
import com.welvevio.suishouzhuan.my.activity.FeedbackActivity;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.SessionUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 基类 ， 处理网络请求条件
 */
public abstract class BaseRequestActivity extends BaseNetworkActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		ShakeDetector.ShakeListener {

	private static final String TAG = "BaseRequestActivity";

	// 上下文
	protected Context context;
	/** 摇一摇 */
	private ShakeDetector shakeDetector = null;
	DownloadReceiver downloadReceiver;
	private static DownloadReceiver sharedDownloadReceiver;
	/**
	 * Number of live activities holding sharedDownloadReceiver; each register must be matched by
	 * one unregister so the count can reach zero.
	 */
	private static int downloadReceiverUsers;

	@Override
	protected void initTitleBar() {
		getTitleBar().setBackgroundResource(R.color.title_bg);
		getTitleBar().getLeftTextView().setTextColor(ContextCompat.getColor(context,R.color.white));
		getTitleBar().getRightTextView().setTextColor(ContextCompat.getColor(context,R.color.white));

		getTitleBar().getLeftTextView().setOnClickListener(new TitleClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that initTitleBar, which reads it for the colours,
		// finds it set if the superclass calls it there.
		context = this;
		super.onCreate(savedInstanceState);

		registerDownloadReceiver();


		// 摇一摇反馈
		LogUtils.info(">>>>>> version版本号:" + Build.VERSION.SDK_INT);
		// Screen capture through MediaProjectionManager needs the minimum SDK that ShakeDetector
		// declares; on older versions the detector gets null instead.
		if (Build.VERSION.SDK_INT >= ShakeDetector.MIN_SDK_VERSION) {
			MediaProjectionManager mediaMgr = (MediaProjectionManager) getApplication()
					.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			shakeDetector = new ShakeDetector(this, mediaMgr);
		} else {
			shakeDetector = new ShakeDetector(this, null);
		}

		shakeDetector.initDialog(R.style.baseDialog, R.string.cancel,
				R.string.my_feedback_go, R.string.hint,
				R.string.my_feedback_bug_hint, "/examplecorp/vega/screenshots/");
		shakeDetector.setShakeListener(this);
	}

	/* 摇一摇反馈开始 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 摇一摇反馈
		if (shakeDetector != null) {
			// Shakes are listened for only while the activity is resumed; onPause dismisses any
			// open dialog and unregisters again.
			shakeDetector.register();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 摇一摇反馈
		if (shakeDetector != null) {
			shakeDetector.dismissDialog();
			shakeDetector.unregister();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Gives up this activity's share of the download receiver, then releases the detector.
		unregisterDownloadReceiver();
		if (shakeDetector != null) {
			shakeDetector.dismissDialog();
			shakeDetector.unregister();
		}

	}

	@Override
	public void onScreenshotTaken(String filePath) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("filePath", filePath);
		context.startActivity(intent);
	}

	@Override
	public String getScreenshotName() {
		return NameUtils.getName(8);
	}

	/* 摇一摇反馈结束 */
	@Override
	protected void onResultCode(int resultCode, int type) {
		super.onResultCode(resultCode, type);
		// Code 10000 sends the user to login; code 12000 starts a version check, because the
		// UpdateVersion constructor sends its request.
		if (resultCode == 10000) {

			openLogin();

		} else if (resultCode == 12000) {
			new UpdateVersion(this);
		}

	}

	protected void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("type", 1);
		// onActivityResult matches this request code 10000 and then calls onLoginSucceeded.
		startActivityForResult(intent,
				10000);
		ToastUtils.show(this, getLoginMessage(),
				Toast.LENGTH_SHORT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on: a login result calls the onLoginSucceeded hook, and an
		// accepted capture request stores its code and data in ScreenCapture and marks capture as
		// allowed.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10000) {
				onLoginSucceeded();
			} else if (requestCode == ShakeDetector.REQUEST_CAPTURE_CODE && data != null) {
				LogUtils.info("user agree the application to capture screen");
				ScreenCapture.setResultCode(resultCode);
				ScreenCapture.setResultData(data);
				ScreenCapture.setAllowed(true);
			}
		}
	}

	@Override
	protected String getSessionId() {
		return SessionUtils.getSessionId(this);
	}

	protected void onLoginSucceeded() {
	}

	public void showNetworkFail() {
		ToastUtils.show(context, getString(ResourceUtil
						.getStringId(context, "adq_network_fail")),
				Toast.LENGTH_SHORT);
	}

	@Override
	protected void handleResponse(JSONObject response, int type) {

	}


	@Override
	public void onClick(View v) {
		ClickRouter.route(this, v.getId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		ClickRouter.route(this, parent.getId());
	}

	public void registerDownloadReceiver() {
		// Stops the same activity from registering twice, which would count it twice.
		if (downloadReceiver != null) {
			return;
		}
		// The first caller creates the receiver and registers it on the application context, so it
		// outlives any single activity.
		if (sharedDownloadReceiver == null) {
			sharedDownloadReceiver = new DownloadReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.welvevio.suishouzhuan.background.download.package");
			// Only senders holding the app's own signature permission reach it.
			getApplicationContext().registerReceiver(sharedDownloadReceiver, intentFilter,
					"com.welvevio.suishouzhuan.permission.DOWNLOAD", null);
		}
		downloadReceiverUsers++;
		downloadReceiver = sharedDownloadReceiver;
	}

	public void unregisterDownloadReceiver() {
		if (downloadReceiver != null) {
			downloadReceiver = null;
			downloadReceiverUsers--;
			// The last release unregisters it, and the count is reset to 0 so it can never stay
			// negative.
			if (downloadReceiverUsers <= 0 && sharedDownloadReceiver != null) {
				getApplicationContext().unregisterReceiver(sharedDownloadReceiver);
				sharedDownloadReceiver = null;
				downloadReceiverUsers = 0;
			}
		}
	}
	/**
	 * Non-static inner class, so it reads context from the activity that created it, which is the
	 * one that registered it.
	 */
	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int btnId = 0;
			if (action.equals("com.welvevio.suishouzhuan.background.download.package")) {
				btnId = intent.getIntExtra("btnid", 0);
				String bundleFilePath = intent.getStringExtra("bundleFilePath");

				// Only btnid 1 is handled: it cancels notification 291 and, when the intent
				// carries a file path, installs that package; any other id does nothing.
				switch (btnId) {
					case 1:
						NotificationManager mNotificationManager = (NotificationManager) BaseRequestActivity.this.context
								.getSystemService(NOTIFICATION_SERVICE);
						mNotificationManager
								.cancel(291);
						if (!StringUtils.isEmpty(bundleFilePath)) {
							AppPrefsUtils.installPackage(BaseRequestActivity.this.context, bundleFilePath);
						}

						break;
				}

			}
		}
	}
}

/*
 * Shows a fading splash while it asks the server for version information and, when a saved auth
 * code exists, for the user's profile, then posts a LaunchRunnable timed so the splash lasts at
 * least three seconds from onCreate. The version response can store an sszId and auth code, open a
 * forced upgrade dialog instead of moving on, or lead to the user info request. Request failures,
 * an unavailable network and an error on the version request also end in startDelayedNavigation.
 */
package com.welvevio.suishouzhuan.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.welvevio.core.base.init.AppInitializer;
import com.welvevio.core.base.upgrade.ForceUpgradeDialog;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.utils.ClientInfoUtils;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.utils.data.prefs.SszIdStore;
import com.welvevio.vega.model.base.VersionInfo;
import com.welvevio.vega.model.user.UserClientInfo;
import com.welvevio.vega.model.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一个启动界面
 * 
 */
public class LaunchActivity extends BaseRequestActivity {

	private static final int CHECK_VERSION_REQUEST = 1, USER_INFO_REQUEST = 2;
	/**
	 * Holds a timestamp from onCreate until startDelayedNavigation replaces it with the remaining
	 * delay in milliseconds; the initial 3000 is overwritten before it is read.
	 */
	private static long startTime = 3000;

	Intent intent;
	Context context;
	ImageView splashImage;
	VersionInfo versionInfo;
	private boolean hasAuthCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_activity);
		startTime = System.currentTimeMillis();
		context = this;
		initViews();
		AppInitializer.getInstance().init(context);
		// Reads the stored auth code before checkVersion runs, so hasAuthCode reflects only what
		// an earlier launch saved, not the code the version response may write.
		checkAuthCode();
		checkVersion();
	}

	@Override
	protected void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去状态栏
	}

	private void initViews() {
		setTitleBarVisible(false);
		splashImage = (ImageView) findViewById(R.id.firtImageView);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(2000);
		splashImage.startAnimation(aa);
	}

	/**
	 * 检查授权码，存在授权码也需要获取用户信息
	 */
	private void checkAuthCode() {
		if (!StringUtils.isEmpty((CharSequence) PreferenceUtils.getInstance().getString("USER_AUTH_CODE", ""))) {
			hasAuthCode = true;
		}
	}

	@Override
	protected void onNetworkUnavailable(int requestId) {
		startDelayedNavigation();
	}

	private void checkVersion() {
		// Dots in the version name become hyphens, so 2.1.0 is sent in the path as 2-1-0.
		String wpl = String.format(UrlUtils.buildUrl("/base/checkNewVersion/%1$s/%2$s"), 0,
				AppInfoUtils.getVersionName(context).replaceAll("\\.", "-"));
		
		LogUtils.d("url=" + wpl);
		
		UserClientInfo userClientInfo = ClientInfoUtils.getUserClientInfo(context);
		// Coordinates are added only when the location is valid; if serializing the client info
		// throws, the request goes out with a null body.
		if(!LocationUtils.isCoordinateInvalid()){
			userClientInfo.setLat(LocationUtils.getCurrentLatitude());
			userClientInfo.setLng(LocationUtils.getCurrentLongitude());
		}
		userClientInfo.setSszID(UserSession.getSszId());
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(JsonUtils.toJson(userClientInfo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(1, wpl, jsonObject, false, CHECK_VERSION_REQUEST);
	}

	private void fetchUserInfo() {
		sendRequest(1, UrlUtils.buildUrl("/user/userInfoBysszId"),
				null, false, USER_INFO_REQUEST);
	}

	@Override
	protected void onRequestFailed(int reqId, int retCode) {
		super.onRequestFailed(reqId, retCode);
		startDelayedNavigation();
	}

	@Override
	protected void openLogin() {
		// Do nothing in launch activity
	}

	private void startDelayedNavigation() {
		long curtime = System.currentTimeMillis();
		// Example: a failure 1200 ms after onCreate gives a 1800 ms delay, and anything later than
		// 3000 ms gives 0.
		startTime = curtime - startTime > 3000 ? 0 : 3000 - (curtime - startTime);

		new Handler().postDelayed(new LaunchRunnable(this), startTime);
	}

	@Override
	protected void onRequestError(int reqId) {
		if (reqId == CHECK_VERSION_REQUEST)
			startDelayedNavigation();
	}

	private void saveUserInfo(UserInfo userInfo, String str) {
		UserSession.setUserInfo(userInfo);
		UserSession.setUserName(userInfo.getUserName());
		PreferenceUtils.getInstance().putString("USER_INFO", str);
	}

	/**
	 * Left empty so the back key does not close the splash.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onRequestSuccess(JSONObject jsonObject, int type) {
		switch (type) {
			case USER_INFO_REQUEST:
				if (jsonObject.has("result")) {
					try {
						String str = jsonObject.getString("result");
						UserInfo userinfo = JsonUtils.fromJson(str, UserInfo.class);
						if (userinfo != null) {
							saveUserInfo(userinfo, str);
						}
						startDelayedNavigation();
					} catch (JSONException e) {
						e.printStackTrace();
						startDelayedNavigation();
					}
				}
				break;
			case CHECK_VERSION_REQUEST:
				try {
					versionInfo = JsonUtils.fromJson(jsonObject.getString("result"),
						VersionInfo.class);
					if (versionInfo != null) {
						// A sszId saved under LOGIN_SSZID_DEBUG takes precedence over the one in
						// the response; whichever is present is stored and written as the auth
						// code SSZID=<id>.
						String sszId = PreferenceUtils.getInstance().getString("LOGIN_SSZID_DEBUG", "");
						if (StringUtils.isEmpty((CharSequence) sszId)) {
							sszId = versionInfo.getSszId();
						}
						if (!StringUtils.isEmpty((CharSequence) sszId)) {
							SszIdStore.save(context, "userId", sszId);
							String authCode = "SSZID=" + sszId;
							PreferenceUtils.getInstance().putString("USER_AUTH_CODE", authCode);
						}
						// A forced upgrade shows the dialog and schedules no navigation; otherwise
						// the user info request runs first only when an auth code existed at
						// onCreate.
						if (versionInfo.isForceUpgrade()) {
							// 1 强制升级
							ForceUpgradeDialog.show(context);
						} else {
							// 有authcode
							// 拉取userinfo
							if (hasAuthCode) {
								fetchUserInfo();
							} else {
								startDelayedNavigation();
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					startDelayedNavigation();
				}
				break;
		}
	}
}

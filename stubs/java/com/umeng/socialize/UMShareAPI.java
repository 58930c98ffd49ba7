// Stand-in for the Umeng Share SDK's UMShareAPI: sign-in answers with the account the run's setting names.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟社会化入口. Authorising and fetching the profile answer on the main thread with the pairs of
 * the system property {@code umeng.login} ({@code key=value,key=value}, e.g.
 * {@code uid=...,name=...,iconurl=...}), whatever the platform; with no such setting they fail.
 */
public class UMShareAPI {

	public static final String LOGIN_PROPERTY = "umeng.login";

	private static UMShareAPI instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** No platform app hands a result back to the stand-in, so there is nothing to take here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final Map<String, String> account = account(System.getProperty(LOGIN_PROPERTY));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (account == null) {
					listener.onError(platform, action,
							new IllegalStateException("no account set (" + LOGIN_PROPERTY + ")"));
				} else {
					listener.onComplete(platform, action, account);
				}
			}
		});
	}

	private static Map<String, String> account(String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		Map<String, String> data = new HashMap<String, String>();
		for (String pair : value.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				data.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return data.isEmpty() ? null : data;
	}
}

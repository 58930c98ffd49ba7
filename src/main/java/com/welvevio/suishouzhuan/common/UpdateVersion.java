/*
 * Asks the server whether a newer app version exists and, when the reply demands a forced upgrade,
 * passes it to TaskRewardUtils.handleUpgrade. The constructor sends the request at once, so
 * creating an instance is the whole call. checkNewVersion builds the URL from the dotted version
 * name and posts the client info as JSON. The inner VersionCallback sends a successful reply to
 * handleResponse, or keeps the server message in errorMessage. The static checkStartTime is
 * stamped just before the request and handed to the upgrade handler.
 */
package com.welvevio.suishouzhuan.common;

import android.content.Context;

import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.DownloadUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ParamUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.utils.ClientInfoFactory;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.utils.SessionUtils;
import com.welvevio.suishouzhuan.TaskRewardUtils;
import com.welvevio.vega.model.base.VersionInfo;
import com.welvevio.vega.model.user.UserClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersion {

	VersionInfo versionInfo;
	private static final int CHECK_VERSION_TYPE = 1;

	private String errorMessage = "";
	Context context;
	
	/**
	 * Static, so each check overwrites it for all instances just before its request goes out.
	 */
	private static long checkStartTime=3000;


	public UpdateVersion(Context context) {
		super();
		this.context = context;
		checkNewVersion();
	}


	private void checkNewVersion() {
		checkStartTime=System.currentTimeMillis();
		// The dots become dashes so the version fits one path segment, e.g. 2.3.1 becomes 2-3-1;
		// the first placeholder is always 0.
		String url = String.format(UrlUtils.getUrl("/base/checkNewVersion/%1$s/%2$s"),
				0,AppPrefsUtils.getVersionName(context).replaceAll("\\.", "-"));
		LogUtils.d("url="+url);

		UserClientInfo clientInfo = ClientInfoFactory.create(context);
		// Coordinates are set only when a location is known; otherwise the client info keeps what
		// ClientInfoFactory gave it.
		if (!LocationUtils.isLocationEmpty()) {
			clientInfo.setLat(LocationUtils.getLatitude());
			clientInfo.setLng(LocationUtils.getLongitude());
		}
		clientInfo.setSszID(UserSession.getSszId());
		JSONObject jsonObject=null;
		try {
			jsonObject=new JSONObject(JsonUtils.toJson(clientInfo));
			LogUtils.d("jsonObject="+jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		DownloadUtils.post(CHECK_VERSION_TYPE, ParamUtils.withParams(url), SessionUtils.getSessionId(context) ,jsonObject,
				new VersionCallback(CHECK_VERSION_TYPE));
	}

	protected boolean handleResponse(JSONObject response, int type) {
		boolean flag = false;

		// Only the version-check type is handled; for any other type nothing is parsed and false
		// is returned.
		if (type == CHECK_VERSION_TYPE) {
			flag = true;
			try {
				versionInfo =JsonUtils.fromJson(
						response.getString("result"), VersionInfo.class);
				// A result without a forced upgrade is still stored in versionInfo but triggers
				// nothing.
				if (versionInfo != null && versionInfo.isForceUpgrade()) {
					TaskRewardUtils.handleUpgrade(versionInfo,context,1,checkStartTime);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	
	private void handleResultCode(int resultCode,int type){
		
	
		
	}
	

	public class VersionCallback extends DownloadUtils.Callback {

		private int requestType = 0;

		public VersionCallback(int type) {
			requestType = type;
		}

		@Override
		public void onResponse(JSONObject jsonObject) {
			if (jsonObject != null) {
				try {
					// A reply counts as success only when success is true and a result key exists;
					// otherwise a non-empty msg is kept for getErrorMessage and any code goes to
					// handleResultCode.
					if (jsonObject.has("success")
							&& jsonObject.getBoolean("success")
							&& jsonObject.has("result")) {
						handleResponse(jsonObject, requestType);
					} else {
						if (jsonObject.has("msg")
								&& !jsonObject.getString("msg").equals("")) {
							errorMessage = jsonObject.getString("msg");
						}

						if (jsonObject.has("code")) {
							int result = jsonObject.getInt("code");
							handleResultCode(result,requestType);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onProgress(int processValue) {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		/**
		 * @return the requestType
		 */
		public int getRequestType() {
			return requestType;
		}

		/**
		 * @param requestType the requestType to set
		 */
		public void setRequestType(int requestType) {
			this.requestType = requestType;
		}
		
		

	}

}

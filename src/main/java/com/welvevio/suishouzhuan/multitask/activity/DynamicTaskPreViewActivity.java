/*
 * Hosts a task web page and bridges it to native code in both directions. The page calls the
 * "stub" interface to redirect, report load results, hide or show the title bar and ask native
 * code to send requests. Native code answers through the page functions sendResponse2JS,
 * updateAmount and preventAndroidEvent. The URL and title come from the launching Intent, and the
 * title also decides whether the earn-money detail button and the resume refresh apply. Network
 * failures swap the page for a no-network layout and record requestId and responseId, which the
 * next response delivered to the page carries.
 */
package com.welvevio.suishouzhuan.multitask.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvevio.libs.LibConfig;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.webview.BaseWebView;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.multitask.helper.TaskUrlHelper;
import com.welvevio.suishouzhuan.my.activity.EarnMoneyActivity;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.ResponseUtils;
import com.welvevio.suishouzhuan.utils.redirect.RedirectHelper;
import com.welvevio.vega.model.RedirectParam;

import org.json.JSONObject;

public class DynamicTaskPreViewActivity extends BaseRequestActivity implements View.OnClickListener {
	Context context;
	BaseWebView webView;
	String url;
	private LinearLayout noNetworkLayout;
	/**
	 * Id of the page request last sent or last failed; -1 until the first one.
	 */
	int requestId = -1;
	/**
	 * Error code paired with the next response sent to the page; -1 means no error and is restored
	 * after each delivery.
	 */
	private int responseId = -1;
	int loadErrorCode = 30001;
	int connectErrorCode = 30002;
	/**
	 * The what value of the message posted to messageHandler each time content is shown.
	 */
	int contentLoadedWhat = 666609;
	boolean titleEnabled = true;
	String title = "";
	/**
	 * Set by showContent and never cleared, so onResume only calls updateAmount once the page has
	 * reported its content.
	 */
	private boolean contentShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_taskpreview_activity);
		context = this;
		// Order matters: setupWebView needs url from loadIntentUrl and webView from initViews.
		loadIntentUrl();
		initViews();
		setupWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the earn-money page, the amount is refreshed whenever the screen returns to the
		// foreground, such as back from the detail screen.
		if (title.equals(context.getString(R.string.my_earn_money)) && contentShown) {
			webView.loadUrl("javascript:" + "updateAmount()");
		}
	}

	private void loadIntentUrl() {
		Intent i = getIntent();
		url = i.getStringExtra("url");
		LogUtils.d(url);
	}

	private void initViews() {
		webView = (BaseWebView) this.findViewById(R.id.mWebView);
		title = getIntent().getStringExtra("title");
		setTitleText(title);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		// The detail button appears only if the user was logged in when the screen was created.
		if (title.equals(context.getString(R.string.my_earn_money)) && UserSession.isLoggedIn()) {
			getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
			getTitleBar().getRightButton().setText(getString(R.string.earn_money_detail));
			getTitleBar().getRightButton().setOnClickListener(this);
		}
		noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
		webView.setWebPageListener(new WebPageListener(this));
		webView.setWebErrorListener(new WebErrorListener(this));
		noNetworkLayout.setOnClickListener(new RetryClickListener(this));
	}

	@Override
	protected void onRequestSuccess(JSONObject data, final int requestId) {
		super.onRequestSuccess(data, requestId);
		if (data != null) {
			// Escaped so the JSON survives inside a single-quoted JavaScript string
			final String json = data.toString().replace("\\", "\\\\").replace("'", "\\'");
			// For example, with requestId 5, data {"a":"b"} and responseId -1, the script is
			// sendResponse2JS(5,'{"a":"b"}',-1).
			webView.loadUrl("javascript:" + "sendResponse2JS(" + requestId + ",'" + json +
					"'," + responseId + ")");
			// Reset so an earlier error code is not reported with later responses.
			responseId = -1;
			webView.finishLoading();
		}
	}

	@Override
	protected void onNetworkFail(int what) {
		super.onNetworkFail(what);
		// The failure is recorded with code 30001 as responseId.
		showNetworkError(what, loadErrorCode);
	}

	@Override
	protected void onStatusCode(int code, int requestId) {
		super.onStatusCode(code, requestId);
		// Only status 3101 is treated as a failure, and 3101 itself is stored as responseId.
		if (code == 3101) {
			showNetworkError(requestId, 3101);
		}
	}

	@Override
	protected void onRequestError(int what) {
		super.onRequestError(what);
		// Request errors only show a toast and keep the page visible, recording code 30002.
		showErrorToast(what, connectErrorCode);
	}

	public void showContent() {
		// The page's bridge calls this on its own thread; views change on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				noNetworkLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
		// Set on the caller's thread right away, before the posted view change runs.
		contentShown = true;
		Message message = new Message();
		message.what = contentLoadedWhat;
		messageHandler.sendMessage(message);
	}

	private Handler messageHandler = new MessageHandler(this);

	/**
	 * The title bar is forced visible so that onBackPressed, which checks its visibility, can
	 * close the screen again.
	 */
	final void showNetworkError(int requestId, int responseId) {
		webView.cancelLoading();
		this.requestId = requestId;
		this.responseId = responseId;
		noNetworkLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		if (getTitleBar().getVisibility() == View.GONE) {
			showTitleBar(true);
		}
		ToastUtils.show(this, this.getString(ResourceUtil.getStringId(this, "adq_network_fail")), Toast.LENGTH_SHORT);
	}

	final void showErrorToast(int requestId, int responseId) {
		this.requestId = requestId;
		this.responseId = responseId;
		ToastUtils.show(this, this.getString(ResourceUtil.getStringId(this, "adq_network_fail")), Toast.LENGTH_SHORT);
	}

	/*
	 * initial web view
	 */
	private void setupWebView() {
		// With an empty URL the web view is never set up and nothing loads.
		if (!StringUtils.isEmpty((CharSequence) url)) {
			webView.setWebMode(LibConfig.WEB_MODE);
			webView.initSettings();
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setOnTouchListener(new WebTouchListener(this));
			// The page's script reaches the JavascriptBridge methods through the name "stub".
			webView.addJavascriptInterface(new JavascriptBridge(), "stub");
			webView.syncCookies(context, url, TaskUrlHelper.getCookies(context));
			webView.loadPage(url, true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.adq_rightButton) {
			startActivity(new Intent(context, EarnMoneyActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login screen started by showWebViewContent, and resyncing the
		// cookies lets the page use the new session.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			webView.syncCookies(context, url, TaskUrlHelper.getCookies(context));
		}
	}

	@Override
	public void onBackPressed() {
		// When the page has hidden the title bar, back presses go to the page's
		// preventAndroidEvent and the screen does not close.
		if (getTitleBar().getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		} else {
			webView.loadUrl("javascript:preventAndroidEvent()");
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.getLoadingView().release();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Its methods run on the web view's bridge thread, so view changes are posted with
	 * runOnUiThread.
	 */
	class JavascriptBridge {
		private JavascriptBridge() {
		}

		@JavascriptInterface
		public void commonSwitch(String json) {
			if (!StringUtils.isEmpty((CharSequence) json)) {
				// The JSON is turned into a RedirectParam that RedirectHelper acts on.
				RedirectParam param = JsonUtils.fromJson(json, RedirectParam.class);
				RedirectHelper.redirect(context, param, false);
			}
		}

		@JavascriptInterface
		public void showWebViewContent(String content) {
			// Code 10000 opens login for result 1, and the network-fail code shows a toast with a
			// fallback text. Neither case calls showContent. Other failures show the content only
			// when they carry no message.
			if (!ResponseUtils.isSuccess(content)) {
				if (ResponseUtils.getCode(content) == 10000) {
					Intent i = new Intent(context, LoginActivity.class);
					i.putExtra("type", 1);
					startActivityForResult(i, 1);
					ToastUtils.show(context, ResponseUtils.getMessage(content), Toast.LENGTH_LONG);
				} else if (ResponseUtils.getCode(content) == webView.NETWORK_FAIL_CODE) {
					String error = ResponseUtils.getMessage(content);
					if (!StringUtils.isEmpty((CharSequence) error)) {
						ToastUtils.show(context, error, Toast.LENGTH_LONG);
					} else {
						ToastUtils.show(context, getString(R.string.adq_downloading_network_fail), Toast.LENGTH_LONG);
					}
				} else {
					String error = ResponseUtils.getMessage(content);
					if (!StringUtils.isEmpty((CharSequence) error)) {
						ToastUtils.show(context, error, Toast.LENGTH_LONG);
					} else {
						showContent();
					}
				}
			} else {
				showContent();
			}
		}

		@JavascriptInterface
		public void updateWebViewContent(String content) {
			if (!ResponseUtils.isSuccess(content)) {
				String error = ResponseUtils.getMessage(content);
				if (!StringUtils.isEmpty((CharSequence) error)) {
					ToastUtils.show(context, error, Toast.LENGTH_LONG);
				} else {
					showContent();
				}
			} else {
				// On success, the earnMoney field of data becomes the user's coin count, then the
				// content is shown.
				String amount = ResponseUtils.getData(content);
				String str = ResponseUtils.getValue(amount, "earnMoney");
				if (!StringUtils.isEmpty((CharSequence) str)) {
					UserSession.getUser().setSszcoin(Integer.parseInt(str));
				}
				showContent();
			}
		}

		@JavascriptInterface
		public void controlTitle(boolean enable) {
			runOnUiThread(new ControlTitleRunnable(this, enable));
		}

		@JavascriptInterface
		public void sendRequest(String url, String data, int method, boolean showToast, int requestId) {
			// The id is stored before posting, so a later failure or response is paired with this
			// request.
			DynamicTaskPreViewActivity.this.requestId = requestId;
			// The showToast flag is kept in titleEnabled and also passed on to the runnable.
			titleEnabled = showToast;
			runOnUiThread(new SendRequestRunnable(this, method, url, requestId, showToast));
		}
	}
}

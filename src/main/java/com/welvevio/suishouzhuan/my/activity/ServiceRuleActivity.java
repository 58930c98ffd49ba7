/*
 * Shows the user service terms page in a WebView, loaded from the app's base URL under a title bar
 * with a back button. A nested WebViewClient keeps link navigation inside the same WebView. It
 * also ties the shared loading dialog to each page load: the dialog is shown when a page starts
 * and dismissed when it finishes.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvevio.libs.utils.LoadingDialog;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;

import org.json.JSONObject;

public class ServiceRuleActivity extends BaseRequestActivity {
	private WebView webView;
	private LoadingDialog loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_rule_activity);
		initViews();
	}
	
	private void initViews() {
		loader = LoadingDialog.getInstance(this);
		webView = (WebView) findViewById(R.id.webview);
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new ServiceRuleWebViewClient());
		// The page path is appended to UrlUtils.getBaseUrl(), so the host serving the terms
		// follows that base URL.
		webView.loadUrl(UrlUtils.getBaseUrl() + "/demo/serviceItem/index.html");
		
		setTitleText("随手赚用户服务条款");
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.back_btn_bg);
	}
	
	@Override
	protected void onRequestSuccess(JSONObject jrsp, int requestID) {

	}
	
	class ServiceRuleWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView rather than handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loader.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loader.show();
		}
	}

}

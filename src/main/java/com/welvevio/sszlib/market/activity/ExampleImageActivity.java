/*
 * Shows a sample photo page in a WebView, chosen by the title passed in the intent, and closes on
 * the first tap. The title is compared against a fixed set of string resources, each mapped to a
 * numbered HTML page under the app's HTML base URL, with 09 as the fallback. The inner
 * WebViewClient shows a loading dialog when a page starts and dismisses it when the page finishes.
 * A click on the back button or the root layout, or any touch on the WebView, finishes the
 * activity.
 */
package com.welvevio.sszlib.market.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.sszlib.R;

/**
 * The Class ExampleImageActivity.
 */
public class ExampleImageActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private ImageView backButton;
	private TextView titleTextView;
	private WebView webview;
	private String title;
	/**
	 * Loading dialog used by MyWebViewClient's callbacks, so it has to be assigned before loadUrl
	 * is called.
	 */
	private LoadingDialogUtils dialog;
	private View rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_example_image_activity);
		// The title is read first because setupViews both displays it and uses it to pick the URL;
		// setupListeners then needs the views found by setupViews.
		getIntentDatas();
		setupViews();
		setupListeners();
	}

	private void setupListeners() {
		backButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
		webview.setOnTouchListener(this);
	}

	private void getIntentDatas() {
		title = getIntent().getExtras().getString("title");
	}

	private void setupViews() {
		backButton = (ImageView) findViewById(R.id.backButton);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		rootLayout = findViewById(R.id.rootLayout);

		dialog = LoadingDialogUtils.getInstance(this);
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new MyWebViewClient());
		// 设置透明背景
		webview.setBackgroundColor(Color.TRANSPARENT);
		dialog = LoadingDialogUtils.getInstance(this);
		titleTextView.setText(title);
		String url;
		// The title must exactly match one of these localized strings; e.g. a title equal to
		// R.string.village_club loads 06.html, and a title that matches none, or is null, falls
		// through to 09.html.
		if (getString(R.string.village_doorplate_photo).equals(title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/01.html";
		} else if (getString(R.string.village_gate_photo).equals(title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/02.html";
		} else if (getString(R.string.village_bodybuilding_facility).equals(
				title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/03.html";
		} else if (getString(R.string.village_swimingpool).equals(title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/04.html";
		} else if (getString(R.string.village_chamber).equals(title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/05.html";
		} else if (getString(R.string.village_club).equals(title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/06.html";
		} else if (getString(R.string.village_ballpark).equals(title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/07.html";
		} else if (getString(R.string.village_educational_institution).equals(
				title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/08.html";
		}else if (getString(R.string.building_root_photo).equals(
				title)) {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/10.html";
		} else {
			url = CommonUtils.getHtmlUrl() + "/demo/photo/09.html";
		}
		// 加载地址页面
		webview.loadUrl(url);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 跳转网页时操作
			view.loadUrl(url);
			// The client loads the URL itself and returns true, so links open in this WebView
			// instead of being handed to another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the dialog opened in onPageStarted; this also runs for each page reached
			// through a link.
			dialog.dismiss();// 隐藏
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			dialog.show();// 显示提示文件
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backButton) {
			finish();
		} else if (id == R.id.rootLayout) {
			finish();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first touch event on the WebView, even the initial press, closes the screen;
		// returning true consumes it, so the WebView does not scroll or follow links.
		finish();
		return true;
	}
}

/*
 * Shows the task rules page, the server's base URL plus /demo/task/3.html, in a WebView. The root
 * view is inflated once and reused on later onCreateView calls, along with the page already
 * loaded.
 */
package com.welvevio.suishouzhuan.market.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;

public class TaskRuleFragment extends BaseRequestFragment {
	
	private View rootView;
	private ImageLoaderHelper progress;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The first call inflates the view and loads the page. Later calls detach the cached root
		// from its old parent before returning it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.market_villagehome_task_rule_fragment, null);
			initWebView();
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
			showMenuAlways(false);
		}
		
		return rootView;
	}

	private void initWebView() {
		showMenuAlways(false);
		WebView webView = (WebView) rootView.findViewById(R.id.webview);
		// With a client installed, links open inside the view rather than handing off to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		String url = UrlUtils.getBaseUrl() + "/demo/task/3.html";
		webView.loadUrl(url);
		progress = ImageLoaderHelper.getInstance(context);
	}

	/**
	 * Keeps links inside the view, calling progress.show() on page start and dismiss() on page
	 * finish. It reads the helper that initWebView creates.
	 */
	class TaskRuleWebClient extends WebViewClient {
		 @Override  
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {   
		     //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器里  
		      view.loadUrl(url);  
		      return true;  
		  }
		 
		 @Override
		 public void onPageFinished(WebView view, String url) {//页面加载完成
			 progress.dismiss();
		 }
		 @Override
		 public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面开始加载
			 progress.show();
		 }
	}
	
}

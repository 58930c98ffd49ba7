/*
 * Shows the building task preview page, the server's base URL plus /demo/task/2.html, in a
 * WebView. The root view is inflated once and cached, so later onCreateView calls reuse it along
 * with the page already loaded. BuildingPreWebClient is installed before the load; it keeps links
 * inside the view and shows the progress helper from page start to page finish.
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

public class BuildingTaskPreFragment extends BaseRequestFragment {
	
	private View rootView;
	private ImageLoaderHelper progress;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The first call inflates the view and loads the page. On later calls the cached root
		// still has its old parent, so every child of that parent is removed before the root is
		// returned to be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.market_buildingtask_preview_fragment, null);
			showMenuAlways(false);
			initWebView();
		} else {
			((ViewGroup) rootView.getParent()).removeAllViews();
			showMenuAlways(false);
		}
		
		return rootView;
	}

	private void initWebView() {
		WebView webView = (WebView) rootView.findViewById(R.id.mWebView);
		webView.setWebViewClient(new BuildingPreWebClient());
		String url = UrlUtils.getBaseUrl() + "/demo/task/2.html";
		webView.loadUrl(url);
		progress = ImageLoaderHelper.getInstance(context);
		
	}

	/**
	 * Calls show() on each page start and dismiss() on each page finish, using the helper that
	 * initWebView creates.
	 */
	class BuildingPreWebClient extends WebViewClient {
		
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

/*
 * Shows a task-rules HTML page, built from the app's HTML base address plus a fixed path, in a
 * WebView, inflating the view once and reusing it on later onCreateView calls.
 */
package com.welvevio.sszlib.market.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;

public class TaskRuleFragment extends BaseRequestFragment {
	private View rootView;
	private LoadingDialogUtils dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.market_villagehome_task_rule_fragment, null);
			setupViews();
			
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			// Clearing the old parent detaches the cached view so it can be returned and attached
			// again.
			parent.removeAllViews();
			showNavigationBar(false);
		}
		
		return rootView;
	}

	private void setupViews() {
		showNavigationBar(false);
		WebView webView = (WebView) rootView.findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		String url = CommonUtils.getHtmlUrl() + "/demo/task/3.html";
		webView.loadUrl(url);
		dialog = LoadingDialogUtils.getInstance(mContext);
	}

	// Shows the loading dialog while a page loads
	class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Loading the link in this same view and returning true keeps navigation inside the
        	// WebView.
        	view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pairs with the show in onPageStarted, so the dialog opened for a page load closes
            // when that page finishes.
            dialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            dialog.show();
        }

    }
}

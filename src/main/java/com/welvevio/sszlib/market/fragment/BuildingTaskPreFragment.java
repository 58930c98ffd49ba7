/*
 * Shows a building task preview page in a WebView, loaded from CommonUtils.getHtmlUrl() plus a
 * fixed path. The inflated root view is cached across onCreateView calls and detached from its old
 * parent before reuse. The WebViewClient keeps navigation in place and shows the loading dialog
 * while each page loads.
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

/**
 * 商圈模块，楼宇任务的预览界面
 */

public class BuildingTaskPreFragment extends BaseRequestFragment {
    private View rootView;
    private LoadingDialogUtils dialog;


    @Override
    public View onCreateView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.market_buildingtask_preview_fragment, null);
            showNavigationBar(false);
            setupViews();
        } else {
            // Without detaching, returning the cached rootView would fail because a view can have
            // only one parent; this clears every child of the old parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeAllViews();
            showNavigationBar(false);
        }
        return rootView;
    }

    private void setupViews() {
        WebView webView = (WebView) rootView.findViewById(R.id.mWebView);
        // The client is set before loadUrl, so the first page load also goes through it.
        webView.setWebViewClient(new MyWebViewClient());
        String url = CommonUtils.getHtmlUrl() + "/demo/task/2.html";
        webView.loadUrl(url);
        dialog = LoadingDialogUtils.getInstance(mContext);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading means followed links open in this WebView instead of an
            // outside browser.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            dialog.dismiss();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            dialog.show();
        }
    }

}

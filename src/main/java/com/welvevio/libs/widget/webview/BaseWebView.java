package com.welvevio.libs.widget.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 封装常用设置的WebView：加载时显示加载框，超时或出错时回调 Callback.loadingFail，
 * 页面加载完成时回调 OnPageFinishedListener.loadFinish
 */
public class BaseWebView extends WebView {

    /**
     * 加载超时时间（毫秒）
     */
    private static final long LOADING_TIMEOUT = 30000;

    private Callback callback;
    private OnPageFinishedListener pageFinishedListener;
    private Dialog loadingDialog;
    /**
     * 页面是否已确认加载成功；超时检查只在未成功时回调失败
     */
    private boolean loadingSuccess = false;
    private boolean loadingError = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!loadingSuccess) {
                notifyLoadingFail();
            }
        }
    };

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadingError && pageFinishedListener != null) {
                    pageFinishedListener.loadFinish();
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingError = true;
                notifyLoadingFail();
            }
        });
    }

    /**
     * 常用设置：启用JavaScript、DOM存储和数据库，默认缓存
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * 是否允许调试WebView内容（Chrome远程调试）
     */
    public void openDebug(boolean isDebug) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebug);
        }
    }

    /**
     * 把cookies（每项为 "name=value;domain=..." 形式）写入url对应的cookie
     */
    @SuppressWarnings("deprecation")
    public void synCookies(Context context, String url, String[] cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null) {
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 开始加载url；showLoading为true时显示加载框。超时未确认成功则回调失败。
     */
    public void startLoading(String url, boolean showLoading) {
        loadingSuccess = false;
        loadingError = false;
        if (showLoading) {
            showLoadingDialog();
        }
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, LOADING_TIMEOUT);
        loadUrl(url);
    }

    public void setLoadingSuccess(boolean loadingSuccess) {
        this.loadingSuccess = loadingSuccess;
        if (loadingSuccess) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * 加载成功：关闭加载框
     */
    public void loadingSuccess() {
        handler.removeCallbacks(timeoutTask);
        dismissLoadingDialog();
    }

    /**
     * 加载失败：关闭加载框
     */
    public void loadingFailed() {
        loadingSuccess = false;
        handler.removeCallbacks(timeoutTask);
        dismissLoadingDialog();
    }

    /**
     * 加载出错：停止加载，关闭加载框并清空页面
     */
    public void webViewLoadingError() {
        loadingFailed();
        stopLoading();
        loadUrl("about:blank");
    }

    private void notifyLoadingFail() {
        handler.removeCallbacks(timeoutTask);
        if (callback != null) {
            callback.loadingFail();
        } else {
            dismissLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getContext());
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(getContext()));
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(timeoutTask);
        dismissLoadingDialog();
        super.destroy();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPageFinishedListener(OnPageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    /**
     * 加载失败回调（出错或超时）
     */
    public interface Callback {
        void loadingFail();
    }

    /**
     * 页面加载完成回调
     */
    public interface OnPageFinishedListener {
        void loadFinish();
    }
}
